/*
 * Chooses which file a JS bundle is loaded from and keeps the locally stored patch record in step
 * with that choice. The constructor loads the stored package record into context.localPackageInfo,
 * and getJsBundlePath reads it later. getJsBundlePath first looks in the index bundle directory.
 * If the bundle is missing there, it calls the repair callback and then falls back to an assets
 * path. A stored patch bundle overrides both when its name and app version match; otherwise
 * everything under the code push path is deleted. Using a patch bundle records a one-time load
 * flag for install reporting.
 */
package com.ft.sdk.patch.manager

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.ft.sdk.patch.CodePushContext
import com.ft.sdk.patch.helper.CodePushHelper
import com.ft.sdk.patch.model.PackageInfo
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ProxyPool
import java.io.File

class SettingsManager(context: CodePushContext) : BaseManager(context) {

    /**
     * Called only when the index bundle file is missing; any exception it throws is logged and the
     * lookup continues.
     */
    var onIndexBundleMissing: (() -> Unit)? = null
    private val INDEX_BUNDLE_ASSETS_PATH: String

    /**
     * If the package JSON file is absent, PackageInfo is built from an empty object, so
     * localPackageInfo is set in every case.
     */
    init {
        var jsonObject = JSONObject()
        if (context.codePushPackagePath.exists()) {
            jsonObject = CodePushHelper.readFromJson(context.codePushPackagePath)
        }
        context.localPackageInfo = PackageInfo(jsonObject)
        INDEX_BUNDLE_ASSETS_PATH = "assets://"
    }


    fun getJsBundlePath(name: String): String {
        var bundleFile = File(context.indexBundleDir, "${name}.bundle")
        if (!bundleFile.exists()) {
            Debugger.info("[CODE_PUSH] => index bundle missing, try repair", TAG)
            try {
                onIndexBundleMissing?.invoke()
            } catch (e: Exception) {
                Debugger.info("[CODE_PUSH] => repair failed : $e", TAG)
            }
            // The bundle is checked again after the callback, so a bundle the repair restored is
            // used instead of the assets fallback.
            bundleFile = File(context.indexBundleDir, "${name}.bundle")
        }
        var finalFile = if (bundleFile.exists()) {
            bundleFile.absolutePath
        } else {
            "${INDEX_BUNDLE_ASSETS_PATH}${name}.bundle"
        }
        // Any exception in this block is printed, and the index or assets path chosen above is
        // returned unchanged.
        try {
            val localPackageInfo = context.localPackageInfo
            val projectInfo = ProxyPool.getInstance().projectInfo
            // A patch counts only if its full name begins with the project's native code.
            if (localPackageInfo.patchFileFullName.isNotEmpty()
                && localPackageInfo.patchFileFullName.startsWith(projectInfo.nativeCode)
            ) {
                //有本包
                val patchBundleFile = File(
                    File(
                        context.codePushBundlesPath,
                        localPackageInfo.patchFileFullName
                    ), "$name.bundle"
                )
                val versionName = ToolHelper.appTool()?.appVersionName
                //版本一致且本包bundle存在时使用本包，否则使用外层
                if (versionName == localPackageInfo.appVersion && patchBundleFile.exists()) {
                    finalFile = patchBundleFile.absolutePath
                    collectBundleInstall(localPackageInfo)
                }
            } else {
                //外层去掉所有本包
                val fileTool = ToolHelper.fileTool()
                fileTool?.deleteAllFilesOfDir(File(context.codePushPath))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Debugger.info("[CODE_PUSH] => bundle path : $finalFile", TAG)
        return finalFile
    }

    /**
     * Reports once per patch. When the flag is "0" and patch code and URL are set, it becomes "1"
     * in both the field and the JSON, and the JSON is saved. Later calls see "1" and do nothing.
     */
    private fun collectBundleInstall(localPackageInfo: PackageInfo) {
        if ("0" == localPackageInfo.isCurrentBundleLoad //本次未上报
            && !TextUtils.isEmpty(localPackageInfo.patchCode) //补丁版本信息不为空
            && !TextUtils.isEmpty(localPackageInfo.patchUrl) //补丁下载链接不为空
        ) {
            localPackageInfo.isCurrentBundleLoad = "1"
            localPackageInfo.jsonObj["isCurrentBundleLoad"] = "1"
            CodePushHelper.writeToJson(localPackageInfo.jsonObj, context.codePushPackagePath)
            localPackageInfo.isNeedReportInstall = true
        }
    }

}

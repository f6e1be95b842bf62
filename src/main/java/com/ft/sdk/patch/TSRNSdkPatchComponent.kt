/*
 * Prepares and updates the React Native code-push patch for this app. On attach, it copies the
 * built-in bundle from the app's assets, decrypts it and extracts it into the index bundle
 * directory. It then deletes stale patch directories and applies a debug system property.
 * SettingsManager supplies the JS bundle paths. update() compares the server's patch code with the
 * local one and, if they differ, downloads and installs the patch through UpdateManager on an IO
 * coroutine. CodePushContext holds the shared file locations plus localPackageInfo and
 * downloadPackageInfo, and results reach JS as KSDKPatchLoadFinishedCallbackEvent or a
 * replaceBundles component event.
 */
package com.ft.sdk.patch

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.react.ReactInstanceManager
import com.ft.plugin.UserDefaultsSpUtils
import com.ft.sdk.patch.helper.CodePushHelper
import com.ft.sdk.patch.helper.TarUtils
import com.ft.sdk.patch.helper.ZipUtils
import com.ft.sdk.patch.manager.SettingsManager
import com.ft.sdk.patch.manager.UpdateManager
import com.ft.sdk.patch.model.PackageInfo
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ComponentEventHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.protocol.function.react.ReactCodePushProtocol
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.dratetor.router.utils.Params
import com.dratetor.router.utils.SystemPropUtils
import com.dratetor.sdkaes.FileEncrypt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class TSRNSdkPatchComponent: ExtendServiceComponent(),ReactCodePushProtocol, ReactBundleProtocol {

    /**
     * 补丁上下文
     */
    private lateinit var codePushContext: CodePushContext

    private lateinit var updateManager: UpdateManager

    private lateinit var settingsManager: SettingsManager

    /**
     * Holds "0" or "1". judgeUpdateModeNew writes it before addExtraData and installRunnable read
     * it, so that call order inside update must be kept.
     */
    private var isForceUpdate = "0"

    override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // The context must exist first, because both managers and every later step here read paths
        // and package info from it.
        codePushContext = CodePushContext(getContext())
        updateManager = UpdateManager(codePushContext)
        settingsManager = SettingsManager(codePushContext)
        // When SettingsManager reports the index bundle missing, extraction is rerun with force so
        // the MD5 stamp comparison is skipped.
        settingsManager.onIndexBundleMissing = {
            checkIndexBundleSafely(true)
        }
        // Extraction can reset localPackageInfo, so deleteUnuseBundle afterwards reads
        // previousPatchName from whatever package info extraction left behind.
        checkIndexBundleSafely()
        deleteUnuseBundle()
        deleteNativePathTemporary()
    }

    override fun initApplication(params: Params?) {
        super.initApplication(params)
        // The patch version is saved at application init so the stored value matches the patch
        // loaded for this run.
        Debugger.info("setting patch version at initApplication${getPatchVersionCode()}", TAG)
        persistCurrentPatchVersion()
    }

    override fun getJsBundleFile(title: String): String? {
        return settingsManager.getJsBundlePath(title)
    }

    /**
     * 将内置bundle从assets解密解压到存储目录
     */
    @Throws(Exception::class)
    private fun checkIndexBundle(force: Boolean = false) {
        Debugger.info("checkIndexBundle, force = $force", TAG)
        getContext().let { context ->
            val assetManager = context.assets
            // If the listing is null, neither branch below runs and the method does nothing.
            val list = assetManager.list("dratetor")
            // When several archives are present, zip takes precedence over pkg for both hashing
            // and copying. Tar takes precedence over both and removes any leftover zip copy first.
            if (list?.contains("bundle.zip") == true || list?.contains("bundle.pkg") == true || list?.contains("bundle.tar") == true) {//如果当前项目提供了内置zip，则执行内置bundle逻辑
                val isTar = list.contains("bundle.tar")
                if (isTar && codePushContext.bundleZipFile.exists()){
                    codePushContext.bundleZipFile.delete()
                }
                val preBundleZipFile = if (isTar){codePushContext.bundleTarFile} else{ codePushContext.bundleZipFile}
                // The MD5 of the asset archive serves as its version stamp. If fileTool() is null
                // the stamp is empty, which forces re-extraction below.
                val preVersion = if (list.contains("bundle.zip") && !isTar) {
                    fileTool()?.getFileMD5ToString(assetManager.open("dratetor/bundle.zip")).orEmpty()
                } else if (isTar){
                    fileTool()?.getFileMD5ToString(assetManager.open("dratetor/bundle.tar")).orEmpty()
                } else{
                    fileTool()?.getFileMD5ToString(assetManager.open("dratetor/bundle.pkg")).orEmpty()
                }
                // Re-extracts when forced, when the copied archive or index bundle is absent, or
                // when the stamp is empty, not stored or differs from the stored one; otherwise the existing
                // extraction is kept.
                if (force
                    || !preBundleZipFile.exists()
                    || !codePushContext.indexBundleFile.exists()
                    || preVersion.isEmpty()
                    || !codePushContext.indexVersionFile.exists()
                    || preVersion != codePushContext.indexVersionFile.readText()) {
                    // The index directory is cleared first so files from an older built-in bundle
                    // cannot mix with the new extraction.
                    fileTool()?.deleteAllFilesOfDir(codePushContext.indexBundleDir)
                    Debugger.info("checkIndexBundle copy bundle from assets to storage", TAG)
                    if (isTar){
                        assetManager.open("dratetor/bundle.tar").use { inputStream ->
                            FileOutputStream(codePushContext.bundleTarFile).use { outputStream ->
                                inputStream.copyTo(outputStream)
                            }
                        }
                    }else{
                        (if (list.contains("bundle.zip")) assetManager.open("dratetor/bundle.zip") else assetManager.open("dratetor/bundle.pkg")).use { inputStream ->
                            FileOutputStream(codePushContext.bundleZipFile).use { outputStream ->
                                inputStream.copyTo(outputStream)
                            }
                        }
                    }

                    // The copied file is renamed to the encrypted name and decrypted back into its
                    // original path, and the encrypted copy is deleted. After this,
                    // preBundleZipFile holds the plain archive.
                    val encrypt = if (isTar) codePushContext.encryptBundleTarFile else codePushContext.encryptBundleZipFile
                    preBundleZipFile.renameTo(encrypt)
                    FileEncrypt.decryptFile(encrypt, preBundleZipFile)
                    encrypt.delete()
                    Debugger.info("decrypt finish", TAG)
                    val unzipFile: List<File> = if (isTar){TarUtils.extractFile(preBundleZipFile, codePushContext.indexBundleDir)} else{ZipUtils.unzipFile(preBundleZipFile, codePushContext.indexBundleDir)}
                    // Extraction is accepted only with exactly one bundle file plus drawable
                    // resources; for example bundleCount = 2 throws.
                    val (bundleCount, hasDrawable) = updateManager.checkUnzipFiles(unzipFile)
                    if (bundleCount == 1 && hasDrawable) {
                        // The stamp is written only after a good extraction, so an interrupted run
                        // leaves the old stamp and is retried. The code-push directory is then
                        // wiped and localPackageInfo reset, so the fresh built-in bundle replaces
                        // any installed patch.
                        codePushContext.indexVersionFile.writeText(preVersion)
                        fileTool()?.deleteAllFilesOfDir(File(codePushContext.codePushPath))
                        codePushContext.localPackageInfo = PackageInfo(JSONObject())
                        return
                    } else {
                        throw Exception("${preBundleZipFile.absolutePath}文件解压失败, bundleCount = $bundleCount, hasDrawable = $hasDrawable")
                    }
                } else {
                    return
                }
            } else if (list != null) {
                Debugger.info("can't find dratetor/bundle.zip, dratetor/bundle.pkg or dratetor/bundle.tar", TAG)
                return
            }
        }
    }

    /**
     * Any Throwable from extraction is swallowed. The version stamp is removed so a partial
     * extraction is not taken as matching the asset.
     */
    private fun checkIndexBundleSafely(force: Boolean = false) {
        try {
            checkIndexBundle(force)
        } catch (e: Throwable) {
            try {
                codePushContext.indexVersionFile.delete()
            } catch (ignored: Exception) {
            }
            Debugger.info("checkIndexBundle failed : $e", TAG)
        }
    }

    override fun update(updateData: String) {
        // The non-null assertion throws if the update data parses to null.
        val newPackage = JSON.parseObject(updateData)!!
        val localPackageInfo = codePushContext.localPackageInfo
        // Records the currently installed patch as previous, so the next attach or update can
        // delete its directory.
        newPackage["previousPatchName"] = localPackageInfo.patchFileFullName
        newPackage["isCurrentBundleLoad"] = "0"
        val nativeJson = PackageInfo(newPackage)
        // Returns early when the patch codes match; in that case judgeUpdateModeNew has already
        // sent the finish event.
        if (judgeUpdateModeNew(newPackage, localPackageInfo, nativeJson)) return
        addExtraData(nativeJson)
        codePushContext.downloadPackageInfo = nativeJson
        // Download and install run off the calling thread, and cancel() ends the coroutine's own
        // job when they finish.
        GlobalScope.launch(Dispatchers.IO) {
            installRunnable()
            cancel()
        }
    }

    /**
     * 判断是否需要更新
     */
    private fun judgeUpdateModeNew(
        newPackage: JSONObject,
        localPackageInfo: PackageInfo,
        packageInfo: PackageInfo
    ): Boolean {
        // 升级或者回退时需要删除上次的代码补丁
        val previousBundles = localPackageInfo.previousPatchName
        // For example, with previousPatchName "p_3" and a new patch "p_5", the directory
        // bundles/p_3 is removed; a value equal to the new patch name is kept.
        if (previousBundles.isNotEmpty() && previousBundles != packageInfo.patchFileFullName) {//上次补丁删除
            ToolHelper.fileTool()?.deleteAllFilesOfDir(File(codePushContext.codePushBundlesPath + File.separator + previousBundles))
        }
        // A missing mod counts as "0", and any other value such as "2" marks the update as forced.
        val mod = newPackage.getString("mod") ?: "0"
        if (packageInfo.patchCode == localPackageInfo.patchCode) {
            //相同版本
            Debugger.info(
                "无需更新，patchCode = ${packageInfo.patchCode}, localPatchCode = ${localPackageInfo.patchCode}",
                TAG
            )
            sendInitSuccessEvent()
            return true
        }
        //update
        isForceUpdate = if ("0" != mod) "1" else "0"
        return false
    }

    private fun addExtraData(nativeJson: PackageInfo) {
        nativeJson.updateMode = isForceUpdate
        nativeJson.jsonObj["updateMode"] = isForceUpdate
        // Throws if appTool() or the version name is null.
        val appVersionName = appTool()?.getAppVersionName()!!
        nativeJson.appVersion = appVersionName
        nativeJson.jsonObj["appVersion"] = appVersionName
    }

    override fun getPatchVersionCode(): String {
        val currentPatchName = getCurrentPatchName()
        // The text after the first underscore is returned: "bundle_12" gives "12", "a_b_3" gives
        // "b_3", and a name with no underscore gives "".
        val index = currentPatchName.indexOf("_")
        return if (index >= 0) currentPatchName.substring(index + 1) else ""
    }

    /**
     * 将当前补丁的版本号持久化
     */
    private fun persistCurrentPatchVersion() {
        UserDefaultsSpUtils.setString("sdkCurrentLoadPatchVersion_S", getPatchVersionCode())
    }

    /**
     * 安装结果上报
     */
    fun checkReportInstall() {
        val packageInfo = codePushContext.localPackageInfo
        // The flag is cleared before reporting, so repeated calls report an install at most once
        // per PackageInfo object.
        if (packageInfo.isNeedReportInstall) {
            packageInfo.isNeedReportInstall = false
            CodePushHelper.bundleDownloadCollect(
                packageInfo.updateMode,
                "5",
                "",
                packageInfo.patchCode,
                packageInfo.patchUrl,
                ""
            )
            // The cast throws if no ReactHelperProtocol component is registered or it returns no
            // manager.
            val component = ComponentPool.getInstance().getComponent(ReactHelperProtocol::class.java.canonicalName ?: "")
            val reactHelper = component as? ReactHelperProtocol
            RnHelper.emitEvent(
                reactHelper?.getReactInstanceManager() as ReactInstanceManager,
                "KSDKPatchLoadFinishedCallbackEvent", null)
        }
    }

    private fun installRunnable() {
        // Any non-zero result from download or install ends the flow with only the finish event,
        // and localPackageInfo stays unchanged.
        val downResult = updateManager.downloadPackage(isForceUpdate)
        Debugger.info("result = $downResult", TAG)
        if (downResult != 0) {
            sendInitSuccessEvent()
            return
        }

        Debugger.info("download patch success", TAG)
        val installResult = updateManager.install(isForceUpdate)
        Debugger.info("result = $installResult", TAG)
        if (installResult != 0) {
            sendInitSuccessEvent()
            return
        }

        Debugger.info("install patch success", TAG)
        // For a forced update the downloaded package becomes the local one, its version is
        // persisted, and replaceBundles is fired. For a non-forced update only the finish event is
        // sent.
        if (isForceUpdate == "1") {
            codePushContext.localPackageInfo = codePushContext.downloadPackageInfo
            persistCurrentPatchVersion()
            ComponentEventHelper.eventHandler("replaceBundles", "[]")
        } else {
            sendInitSuccessEvent()
        }
    }

    private fun sendInitSuccessEvent() {
        // Needs a registered ReactHelperProtocol with a React instance manager; otherwise the cast
        // throws.
        val component = ComponentPool.getInstance().getComponent(ReactHelperProtocol::class.java.canonicalName ?: "")
        val reactHelper = component as? ReactHelperProtocol
        RnHelper.emitEvent(
            reactHelper?.getReactInstanceManager() as ReactInstanceManager,
            "KSDKPatchLoadFinishedCallbackEvent",
            null)
    }

    private fun getCurrentPatchName(): String {
        return codePushContext.localPackageInfo.patchFileFullName
    }

    /**
     * 调试，临时移除补丁功能
     */
    private fun deleteNativePathTemporary(){
        try {
            // A value of "1" deletes only the bundles directory, "2" deletes the whole code-push
            // directory, and any other value does nothing.
            val value = SystemPropUtils.getProp("debug.ft.remove.native.patch")
            if (value == "1") {
                CodePushHelper.deleteFile(codePushContext.codePushBundlesPath)
            }else if (value == "2"){
                CodePushHelper.deleteFile(codePushContext.codePushPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteUnuseBundle() {
        val previousBundles = codePushContext.localPackageInfo.previousPatchName
        // The directory name comes from localPackageInfo.previousPatchName, resolved under the
        // bundles path; an empty name skips deletion.
        if (previousBundles.isNotEmpty()) {
            fileTool()?.deleteAllFilesOfDir(File(codePushContext.codePushBundlesPath, previousBundles))
        }
    }

    /**
     * 组件名称
     */
    override fun moduleName(): String {
        return "SdkPatchComponent"
    }

    /**
     * 返回关联的Rn扩展packag
     */
    override fun getReactPackage(): TSRNSdkPatchPackage {
        return TSRNSdkPatchPackage()
    }

    /**
     * 当前组件对应的bundle名称
     */
    override fun bundleName(): Nothing? {
        return null
    }


    companion object {
        const val TAG = "TSRNSdkPatchComponent"
    }
}

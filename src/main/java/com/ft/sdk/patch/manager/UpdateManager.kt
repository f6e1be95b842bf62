/*
 * Downloads a patch from one of several comma-separated URLs and checks its CRC. Installation then
 * rebuilds the bundle archive by applying the patch to the base archive with bsdiff, and extracts
 * and validates the result. Both steps work on context.downloadPackageInfo. The encrypted patch
 * file that downloadPackage checks is the file install reads. Each stage is reported through
 * bundleDownloadCollect with a stage code: "1" start, "3" downloaded, "10" CRC mismatch, "9"
 * download error, "4" installed, "13" install error. The int results mean 0 success, 405 CRC
 * mismatch, 407 retries used up and 413 install failure. On success, install persists the record
 * that SettingsManager later loads as the local package.
 */
package com.ft.sdk.patch.manager

import com.ft.sdk.patch.CodePushContext
import com.ft.sdk.patch.helper.CodePushHelper
import com.ft.sdk.patch.helper.TarUtils
import com.ft.sdk.patch.helper.ZipUtils
import com.ft.sdk.patch.model.CodePushException
import com.ft.sdk.patch.model.PackageInfo
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.tencent.tinker.bsdiff.BSPatch
import java.io.File
import java.io.FileInputStream
import okhttp3.Request
import okhttp3.Response

class UpdateManager(context: CodePushContext) : BaseManager(context) {

    /**
     * Kept from the most recent split, so the retry limit in the catch block can use its size.
     */
    private var urls: List<String> = listOf()

    /**
     * Counts consecutive download failures and selects the URL in rotation; it is reset to 0 only
     * after a fully successful download.
     */
    private var downloadErrorCount = 0

    fun downloadPackage(isForceUpdate: String): Int {
        val downloadPackageInfo = context.downloadPackageInfo
        try {
            urls = downloadPackageInfo.patchUrl.split(",")
            // With two URLs, counts 0, 1, 2 and 3 pick the first, second, first and second URL in
            // turn.
            val patchUrl = urls[downloadErrorCount % urls.size]
            CodePushHelper.bundleDownloadCollect(
                isForceUpdate,
                "1",
                "",
                downloadPackageInfo.patchCode,
                patchUrl,
                ""
            )
            val fileSize: Long
            // OkHttp reports -1 here when the length is unknown, and that value is what stage "3"
            // reports.
            download(patchUrl).let { response ->
                fileSize = response.body()!!.contentLength()
                response.body()!!.byteStream().let {
                    val cause = CodePushHelper.writeToFile(it, context)
                    // A non-empty cause means writing failed; it is thrown with code "200", so it
                    // lands in the catch block and is retried.
                    if (cause.isNotEmpty()) {
                        throw CodePushException("200", patchUrl, cause)
                    }
                }
            }
            CodePushHelper.bundleDownloadCollect(
                isForceUpdate,
                "3",
                "",
                downloadPackageInfo.patchCode,
                patchUrl,
                fileSize.toString()
            )
            // A CRC mismatch returns at once without retrying and without resetting the failure
            // counter.
            if (!checkCRC()) {
                Debugger.info("下载的补丁的crc不匹配", TAG)
                CodePushHelper.bundleDownloadCollect(
                    isForceUpdate,
                    "10",
                    "",
                    downloadPackageInfo.patchCode,
                    patchUrl,
                    "下载的补丁的crc不匹配"
                )
                return 405
            }
            // Removes any earlier decrypted output before install writes a new one.
            CodePushHelper.deleteFile(context.codePushPatchDecryptedFile)
            downloadErrorCount = 0
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            collectError(isForceUpdate, downloadPackageInfo, e)
            // The limit allows each URL about two tries. With 2 URLs the limit is 3: counts 0 to 2
            // retry, and a failure at 3 returns 407, so there are 4 attempts in all. With 1 URL
            // there are 2 attempts. Retries recurse, so each adds a stack frame.
            return if (downloadErrorCount < (urls.size - 1) * 2 + 1) {
                downloadErrorCount++
                downloadPackage(isForceUpdate)
            } else {
                407
            }
        }
    }

    @Throws(CodePushException::class)
    private fun download(patchUrl: String): Response {
        val client = CodePushHelper.createOkHttpClient()
        val request = Request.Builder()
            .url(patchUrl).build()
        val response: Response

        try {
            response = client.newCall(request).execute()
        } catch (e: Exception) {
            e.printStackTrace()
            throw CodePushException("500", patchUrl, e.toString())
        }

        if (response.isSuccessful) {
            if (response.body() == null) {
                throw CodePushException(
                    response.code().toString(),
                    patchUrl,
                    "the response body is null"
                )
            } else if (response.body()!!.contentLength() == 0L) {
                response.close()
                throw CodePushException(
                    response.code().toString(),
                    patchUrl,
                    "the length of file downloaded is 0"
                )
            }
            return response
        } else {
            Debugger.info("downloadPackage code = ${response.code()}, message = ${response.message()}", TAG)
            response.close()
            throw CodePushException(response.code().toString(), patchUrl, response.message())
        }
    }

    private fun collectError(
        isForceUpdate: String,
        downloadPackageInfo: PackageInfo,
        e: Exception
    ) {
        // Falls back to "500" and to the full comma-separated URL string when the exception
        // carries no code or URL of its own.
        val errorCode =
            if (e is CodePushException && e.code.isNotEmpty()) {
                e.code
            } else {
                "500"
            }
        val patchUrl = if (e is CodePushException && e.patchUrl.isNotEmpty()) {
            e.patchUrl
        } else {
            downloadPackageInfo.patchUrl
        }
        CodePushHelper.bundleDownloadCollect(
            isForceUpdate,
            "9", //采集下载异常的阶段
            errorCode, //下载失败状态码
            downloadPackageInfo.patchCode,
            patchUrl, //下载失败的补丁url
            e.message ?: "" //下载失败的提示信息
        )
    }

    fun install(isForceUpdate: String): Int {
        val downloadPackageInfo = context.downloadPackageInfo
        // This is read outside the try, so if reading fails the exception reaches the caller
        // instead of being reported as stage "13".
        val basicMd5 = context.indexVersionFile.readText() //基准包md5
        try {
            val unzipPath =
                File(context.codePushBundlesPath, downloadPackageInfo.patchFileFullName)
            val unzipPathString = unzipPath.absolutePath //解压出来的包的路径
            //删除存在的codePushBundles path
            CodePushHelper.deleteFile(unzipPathString)
            unzipPath.mkdirs()

            val useTar = context.isUseTar
            // In tar mode, both the decrypted name and the base archive switch from zip to tar.
            if (useTar) {
                downloadPackageInfo.decryptedPatchName =
                    downloadPackageInfo.decryptedPatchName.replace(".zip", ".tar")
            }
            val decryptedPatchFile = context.codePushPatchDecryptedFile
            val newBundleFile = if (useTar) context.bundleTarFile else context.bundleZipFile
            if (newBundleFile.exists()) {
                val encryptedFile = context.codePushPatchEncryptedFile
                Debugger.info(
                    "base bundleFile md5 = ${ToolHelper.fileTool()?.getFileMD5ToString(newBundleFile)}",
                    TAG
                )
                // Rebuilds the new archive into decryptedPatchFile from the base archive plus the
                // patch; use closes both streams.
                val bsPatchResult = FileInputStream(newBundleFile).use { baseStream ->
                    FileInputStream(encryptedFile).use { patchStream ->
                        BSPatch.patchFast(baseStream, patchStream, decryptedPatchFile)
                    }
                }
                Debugger.info("BSPatch result = $bsPatchResult", TAG)
                if (BSPatch.RETURN_SUCCESS == bsPatchResult) {
                    Debugger.info(
                        "new bundleFile md5 = ${
                            ToolHelper.fileTool()?.getFileMD5ToString(
                                decryptedPatchFile
                            )
                        }",
                        TAG
                    )
                    // The encrypted patch is deleted only after a successful patch; on BSPatch
                    // failure it stays on disk.
                    encryptedFile.delete()
                    val unzipFiles = if (decryptedPatchFile.exists()) {
                        if (useTar) {
                            TarUtils.extractFile(decryptedPatchFile, unzipPath)
                        } else {
                            ZipUtils.unzipFile(decryptedPatchFile, unzipPath)
                        }
                    } else {
                        throw CodePushException("补丁文件不存在")
                    }
                    Debugger.info("解压出来的根目录的文件数量 = ${unzipPath.listFiles()?.size}", TAG)

                    // Acceptance requires exactly one .bundle file and at least one path under a
                    // drawable- directory.
                    val checkResult = checkUnzipFiles(unzipFiles)
                    return if (1 == checkResult.first && checkResult.second) {
                        val newFile = File(unzipPath, "encryptBundle.md5")
                        if (newFile.exists()) {
                            // The raw file text is compared with indexVersionFile, so any
                            // difference, including whitespace, rejects the patch.
                            val patchBasicMd5 = newFile.readText()
                            Debugger.info("check Base Bundle Md5 result, apk base: $basicMd5, patch base: $patchBasicMd5", TAG)
                            if (basicMd5 != patchBasicMd5) {
                                throw Exception("补丁生成依赖的基准包与当前apk的基准包不一致")
                            }
                        } else {
                            throw Exception("补丁解压出来的文件不完整，缺少了encryptBundle.md5文件")
                        }
                        CodePushHelper.bundleDownloadCollect(
                            isForceUpdate,
                            "4",
                            "",
                            downloadPackageInfo.patchCode,
                            "",
                            ""
                        )
                        // The record is persisted only after every check passes, so a failed
                        // install never becomes the local package.
                        CodePushHelper.writeToJson(
                            downloadPackageInfo.jsonObj,
                            context.codePushPackagePath
                        )
                        CodePushHelper.deleteFile(decryptedPatchFile)
                        0
                    } else {
                        throw Exception(downloadPackageInfo.decryptedPatchName + "文件解压失败, bundleCount = ${checkResult.first}, hasDrawable = ${checkResult.second}")
                    }
                } else {
                    throw CodePushException("BSPatch失败，result = $bsPatchResult")
                }
            } else {
                throw CodePushException("${newBundleFile.absolutePath}文件不存在")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CodePushHelper.bundleDownloadCollect(
                isForceUpdate,
                "13", //安装异常
                "",
                downloadPackageInfo.patchCode,
                downloadPackageInfo.patchUrl, //安装的补丁
                e.message + ", basic bundle md5:$basicMd5" //安装失败原因
            )
        }
        // Reached only through the catch block; every successful path returns from inside the try.
        return 413
    }

    /**
     * Counts files ending in ".bundle" and notes whether any path contains "/drawable-". For
     * example, [x/index.bundle, x/drawable-mdpi/a.png] gives (1, true).
     */
    fun checkUnzipFiles(unzipFiles: List<File>): Pair<Int, Boolean> {
        var bundleCount = 0
        var hasDrawable = false
        for (file in unzipFiles) {
            if (!hasDrawable && file.absolutePath.contains(
                    "/drawable-"
                )
            ) {
                hasDrawable = true
            }
            if (file.absolutePath.endsWith(".bundle")) {
                bundleCount++
            }
        }
        Debugger.info("unzipFiles bundleCount = $bundleCount, hasDrawable = $hasDrawable")
        return bundleCount to hasDrawable
    }

    private fun checkCRC(): Boolean {
        val crcValue = CodePushHelper.getCrcValue(context.codePushPatchEncryptedFile)
        Debugger.info("crcValue = $crcValue", TAG)
        // The comparison ignores case, so hex CRC strings match regardless of letter case.
        return crcValue.equals(context.downloadPackageInfo.crc, true)
    }

}

package com.ft.sdk.patch.helper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dratetor.router.internal.Debugger
import com.ft.sdk.patch.CodePushContext
import okhttp3.OkHttpClient
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32

/** Reads and writes the code-push package json, the downloaded patch, and reports each patch step. */
object CodePushHelper {
    fun readFromJson(file: File): JSONObject {
        val obj = JSONObject()
        JSON.parseObject(file.readText())?.let { obj.putAll(it) }
        return obj
    }

    fun writeToJson(json: JSONObject, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(json.toJSONString())
    }

    fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Writes the download to the context's patch file; gives "" when done, else the cause. */
    fun writeToFile(input: InputStream, context: CodePushContext): String {
        return try {
            val file = context.codePushPatchEncryptedFile
            file.parentFile?.mkdirs()
            file.outputStream().use { input.copyTo(it) }
            ""
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** The file's CRC32 as hex. */
    fun getCrcValue(file: File): String {
        val crc = CRC32()
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var n = input.read(buffer)
            while (n > 0) {
                crc.update(buffer, 0, n)
                n = input.read(buffer)
            }
        }
        return java.lang.Long.toHexString(crc.value)
    }

    fun deleteFile(file: File) {
        file.deleteRecursively()
    }

    fun deleteFile(path: String) {
        deleteFile(File(path))
    }

    /** Reports one step of a patch download or install (stage "1" start, "3" downloaded, "4" installed, "5" loaded, "9"/"10"/"13" failed). */
    fun bundleDownloadCollect(isForceUpdate: String, stage: String, errorCode: String, patchCode: String, patchUrl: String, message: String) {
        Debugger.info("[CODE_PUSH] => collect stage=$stage, force=$isForceUpdate, code=$errorCode, patchCode=$patchCode, url=$patchUrl, message=$message", "CodePushHelper")
    }
}

/*
 * Holds the metadata for one patch package, filled once at construction from a JSON object. Each
 * string field is read by key, and a missing key becomes an empty string. The three file-name
 * fields are not read from the JSON; they are derived from the first comma-separated entry of
 * patchUrl.
 */
package com.ft.sdk.patch.model

import com.alibaba.fastjson.JSONObject

/**
 * 包信息
 */
class PackageInfo(var jsonObj: JSONObject = JSONObject()) {
    //补丁文件校验
    var crc = ""
    //补丁下载地址
    var patchUrl = ""
    //是否需要上报已安装
    var isNeedReportInstall = false
    /**
     * Read from the "patchCode" key in init; empty when the key is missing.
     */
    var patchCode = ""
    //补丁文件名字：文件类型 -> 1
    var patchFileFullName = ""
    //补丁文件名字：文件类型 -> 1.pkg
    var encryptedPatchName = ""
    //补丁文件名字：文件类型 -> 1.zip
    var decryptedPatchName = ""
    //上次补丁name
    var previousPatchName = ""
    //是否立即加载当前bundle
    var isCurrentBundleLoad = "0"
    //更新方式
    var updateMode = "0"
    //App版本号
    var appVersion = ""

    init {
        this.crc = jsonObj.getString("crc") ?: ""
        this.patchUrl = this.jsonObj.getString("patchUrl") ?: ""
        this.patchCode = this.jsonObj.getString("patchCode") ?: ""
        this.previousPatchName = this.jsonObj.getString("previousPatchName") ?: ""
        try {
            if (this.patchUrl.isNotEmpty()) {
                val url = this.patchUrl.split(",")[0]
                encryptedPatchName = url.substring(url.lastIndexOf("/") + 1)
                decryptedPatchName = encryptedPatchName.replace(".pkg", ".zip")
                // If the last "." comes before the last "/", substring throws here, after the two
                // names above were already set. The catch below then keeps init going.
                patchFileFullName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing key gives "", not the "0" that the field starts with.
        this.isCurrentBundleLoad = this.jsonObj.getString("isCurrentBundleLoad") ?: ""
        this.updateMode = this.jsonObj.getString("updateMode") ?: ""
        this.appVersion = this.jsonObj.getString("appVersion") ?: ""
    }
}

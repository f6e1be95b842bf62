package com.ft.sdk.patch.helper

import bjm.fastjson.JSONObject
import java.io.File

/** Reads and writes the code-push package json. */
object CodePushHelper {
    fun readFromJson(file: File): JSONObject {
        val obj = JSONObject()
        com.alibaba.fastjson.JSON.parseObject(file.readText())?.let { obj.putAll(it) }
        return obj
    }

    fun writeToJson(json: JSONObject, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(json.toJSONString())
    }
}

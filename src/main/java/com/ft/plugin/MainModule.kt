/*
 * Exposes a React Native module named MainModule through which JavaScript reports that its event
 * listeners are ready and stores or reads string values in ProxyPool. The ready report sets
 * BridgeComponent's shared flag, which releases the events that component holds while polling.
 * Stored values are always strings, and reads resolve with an empty string instead of rejecting.
 */
package com.ft.plugin

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableType
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ProxyPool

class MainModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "MainModule"
    }

    /**
     * js侦听添加完成
     */
    @ReactMethod
    fun addListenerEntryFinshed() {
        // Until this runs, BridgeComponent holds its outgoing events; those still within their
        // poll limit are emitted on their next 500 ms check.
        Debugger.info("MainModule addListenerEntryFinshed")
        BridgeComponent.isAddListenerFinshed = true
    }

    /**
     * set KV to native ProxyPool
     */
    @ReactMethod
    fun setKVToNative(key: String, value: Dynamic) {
        // An empty key is ignored, and nothing is stored.
        if (key.isEmpty()) return
        // 无论收到的是数字 / 布尔 / 字符串，原生一律存为字符串，
        // 避免直接 value.asString() 在 ReadableType.Number 时抛异常。
        val strValue = dynamicToString(value)
        Debugger.info("MainModule setKVToNative:$key,$strValue")
        ProxyPool.getInstance().putField(key, strValue)
    }

    private fun dynamicToString(value: Dynamic): String {
        return try {
            // Examples: 5 or 5.0 gives "5", 2.5 gives "2.5", NaN gives "NaN", true gives "true";
            // null, maps and arrays give "".
            when (value.type) {
                ReadableType.String -> value.asString()
                ReadableType.Number -> {
                    val d = value.asDouble()
                    // 整数值去掉尾部 .0，避免出现 "5.0"
                    if (d.isInfinite() || d.isNaN() || d != Math.floor(d)) {
                        d.toString()
                    } else {
                        d.toLong().toString()
                    }
                }
                ReadableType.Boolean -> value.asBoolean().toString()
                else -> ""
            }
        } catch (e: Exception) {
            Debugger.info("MainModule dynamicToString error:${e.message}")
            ""
        }
    }

    // 获取本地存储的key-value对
    @ReactMethod
    fun getKVFromNative(key: String, promise: Promise) {
        try {
            // An empty or missing key resolves "", and a stored non-String value fails the cast
            // and is also resolved as "" in the catch.
            val value = if (key.isEmpty()) "" else ProxyPool.getInstance().getField(key) as String? ?: ""
            Debugger.info("MainModule getKVFromNative:$key," + value)
            promise.resolve(value)
        } catch (e: Exception) {
            Debugger.info("MainModule getKVFromNative error:${e.message}")
            promise.resolve("")
        }
    }
}

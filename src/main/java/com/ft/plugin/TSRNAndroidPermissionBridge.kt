package com.ft.plugin

import android.app.Activity
import android.content.pm.PackageManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * RN module that asks Android for a permission with request code 256; BridgeComponent hands the
 * answer back through handleResult, which resolves the JS promise with whether it was granted.
 */
class TSRNAndroidPermissionBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private var pending: Promise? = null

    override fun getName(): String = "TSRNAndroidPermissionBridge"

    @ReactMethod
    fun requestPermission(permission: String, promise: Promise) {
        permissionBridge = this
        pending = promise
        reactApplicationContext.currentActivity?.requestPermissions(arrayOf(permission), 256)
    }

    fun handleResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        pending?.resolve(granted)
        pending = null
    }

    companion object {
        private var permissionBridge: TSRNAndroidPermissionBridge? = null

        @JvmStatic
        fun getPermission(): TSRNAndroidPermissionBridge? = permissionBridge
    }
}

/*
 * Supplies React Native with two native modules, a MainModule and the permission bridge, each
 * built on the given context.
 */
package com.ft.plugin

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** BridgeComponent's React package: the modules JS calls. */
class BridgePackageManager : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(MainModule(reactContext), TSRNAndroidPermissionBridge(reactContext))
}

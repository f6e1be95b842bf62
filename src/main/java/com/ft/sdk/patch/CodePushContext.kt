package com.ft.sdk.patch

import android.content.Context
import com.ft.sdk.patch.model.PackageInfo
import java.io.File

/**
 * Shared code-push state: the file locations under the app's files dir and the local package info.
 * The index (built-in) bundle lives outside codePushPath, so wiping the patches keeps it.
 */
class CodePushContext(context: Context) {
    val codePushPath: String = File(context.filesDir, "codepush").absolutePath
    val codePushBundlesPath: String = codePushPath + File.separator + "bundles"
    val codePushPackagePath = File(codePushPath, "package.json")
    val indexBundleDir = File(context.filesDir, "codepush_index")
    var localPackageInfo = PackageInfo()
}

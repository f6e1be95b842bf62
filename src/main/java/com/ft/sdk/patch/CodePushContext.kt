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
    /** The patch being downloaded and installed. */
    var downloadPackageInfo = PackageInfo()

    /** The built-in archive copied from the assets (the base of every patch) and its MD5 stamp. */
    private val baseDir = File(context.filesDir, "codepush_base").apply { mkdirs() }
    val bundleZipFile = File(baseDir, "bundle.zip")
    val bundleTarFile = File(baseDir, "bundle.tar")
    val encryptBundleZipFile = File(baseDir, "bundle.zip.pkg")
    val encryptBundleTarFile = File(baseDir, "bundle.tar.pkg")
    val indexVersionFile = File(baseDir, "index.md5")
    val indexBundleFile = File(indexBundleDir, "index.bundle")
    val isUseTar: Boolean
        get() = bundleTarFile.exists()

    /** The downloaded patch, and the archive that patching the base with it gives. */
    val codePushPatchEncryptedFile: File
        get() = File(codePushPath, downloadPackageInfo.encryptedPatchName)
    val codePushPatchDecryptedFile: File
        get() = File(codePushPath, downloadPackageInfo.decryptedPatchName)
}

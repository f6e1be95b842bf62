/*
 * Unpacks a zip archive the same way: directory entries become folders and file entries are
 * streamed out. The list returned holds only files, in archive order.
 */
package com.ft.sdk.patch.helper

import java.io.File
import java.util.zip.ZipInputStream

object ZipUtils {
    /** Unpacks the zip into the folder and returns the files written. */
    fun unzipFile(zipFile: File, destDir: File): List<File> {
        val files = mutableListOf<File>()
        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(destDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Parent folders are created first, since a file entry may come without its
                    // directory entry; the zip stream ends at each entry's end.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                    files.add(file)
                }
                entry = zip.nextEntry
            }
        }
        return files
    }
}

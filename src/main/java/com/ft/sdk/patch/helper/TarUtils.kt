/*
 * Unpacks a tar archive into a folder, making each directory entry and copying each file entry's
 * bytes. It returns only the regular files written, in archive order.
 */
package com.ft.sdk.patch.helper

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import java.io.File

object TarUtils {
    /** Unpacks the tar into the folder and returns the files written. */
    fun extractFile(tarFile: File, destDir: File): List<File> {
        val files = mutableListOf<File>()
        TarArchiveInputStream(tarFile.inputStream()).use { tar ->
            var entry = tar.nextEntry
            while (entry != null) {
                val file = File(destDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // copyTo reads the tar stream only to the end of the current entry, so the
                    // next entry starts cleanly.
                    file.outputStream().use { tar.copyTo(it) }
                    files.add(file)
                }
                entry = tar.nextEntry
            }
        }
        return files
    }
}

/*
 * Measures and deletes the app's internal and external cache directories by walking them
 * recursively, and formats byte counts for display.
 */
package app.util

import android.content.Context
import java.io.File

object CacheUtil {
    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)
        context.externalCacheDir?.let { deleteRecursively(it) }
    }

    fun deleteRecursively(file: File?): Boolean {
        if (file == null) return false
        if (file.isDirectory) {
            // Children go first because File.delete fails on a non-empty directory. The result
            // reflects only the top-level delete, and clearCache removes the cache directories
            // themselves too.
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        return file.delete()
    }

    fun totalCacheSize(context: Context): Long {
        var size = fileSize(context.cacheDir)
        context.externalCacheDir?.let { size += fileSize(it) }
        return size
    }

    fun fileSize(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        // A directory whose listFiles returns null counts as 0.
        return file.listFiles()?.sumOf { fileSize(it) } ?: 0L
    }

    fun formatSize(size: Long): String {
        val kb = size / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0
        // 1536 bytes is 1.5 KB, shown as 1.50 KB; anything under 1024 stays in bytes.
        return when {
            gb >= 1 -> String.format("%.2f GB", gb)
            mb >= 1 -> String.format("%.2f MB", mb)
            kb >= 1 -> String.format("%.2f KB", kb)
            else -> "$size B"
        }
    }
}

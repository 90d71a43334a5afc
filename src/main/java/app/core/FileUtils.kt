/*
 * Appends text to a file in an absolute directory or in the app's cache or external files
 * directory, creating the directory and file when they are missing. Every failure is logged and
 * returned as null.
 */
package app.core

import com.miroto.base2.extentions.Log
import com.miroto.base2.manager.ActivityStackManager
import java.io.File
import java.io.IOException
import okio.BufferedSink
import okio.appendingSink
import okio.buffer

object FileUtils {

    /**
     * 将字符串内容追加写入文件。
     * @param relativeDir 相对目录路径，当 [absolute] 为 false 时拼接到 cacheDir 或 externalFilesDir。
     * @param filename 文件名。
     * @param data 文件内容。
     * @param absolute 是否传入绝对路径。
     * @param internal 当 [absolute] 为 false 时，是否使用私有目录（否则使用对外可见目录）。
     * @return 写入后的文件对象，若目录不可用、内容为空或写入失败则为 null。
     */
    fun writeTextFile(
        relativeDir: String = "",
        filename: String,
        data: String,
        absolute: Boolean = false,
        internal: Boolean = true
    ): File? {
        val path = if (absolute) {
            relativeDir
        } else {
            val baseDir = if (internal) {
                ActivityStackManager.getApplication().cacheDir
            } else {
                ActivityStackManager.getApplication().getExternalFilesDir(null)
            }
            // getExternalFilesDir can return null when shared storage is unavailable, and then
            // nothing is written.
            baseDir ?: return null
            // Plain string concatenation, so relativeDir needs a leading slash: "/logs" gives
            // "<cache>/logs".
            baseDir.absolutePath + relativeDir
        }

        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return try {
            // Blank data returns null after the directory has already been created, so no file is
            // made.
            if (!data.isBlank()) {
                val file = File("$path/$filename")
                var sink: BufferedSink? = null
                try {
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    // Appending keeps the existing content, so repeated calls grow the same file.
                    sink = file.appendingSink().buffer()
                    sink.writeUtf8(data).flush()
                } catch (e: Exception) {
                    Log.error(e)
                    // Returns from the whole function, and the finally block still closes the sink
                    // first.
                    return null
                } finally {
                    try {
                        sink?.close()
                    } catch (e: IOException) {
                        Log.error(e)
                    }
                }
                file
            } else {
                null
            }
        } catch (e: Exception) {
            Log.error(e)
            null
        }
    }
}

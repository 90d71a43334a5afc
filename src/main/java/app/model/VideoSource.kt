/*
 * A video plays either from a direct URL or from appId, fileId and psign.
 */
package app.model

sealed class VideoSource {
    data class Url(
        val url: String
    ) : VideoSource()

    data class FileId(
        val appId: Int,
        val fileId: String,
        val psign: String
    ) : VideoSource()
}

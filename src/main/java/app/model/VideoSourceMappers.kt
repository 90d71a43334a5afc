/*
 * Maps a VideoItem to a VideoSource, then to TXPlayInfoParams for the player; only FileId sources
 * produce params.
 */
package app.model

import com.tencent.rtmp.TXPlayInfoParams

/**
 * A non-blank url wins over file fields; otherwise all three file fields must be present, else
 * null.
 */
fun VideoItem.toVideoSource(): VideoSource? {
    return when {
        !url.isNullOrBlank() -> VideoSource.Url(
            url = url
        )

        !fileId.isNullOrBlank() && appId != null && !psign.isNullOrBlank() ->
            VideoSource.FileId(
                appId = appId,
                fileId = fileId,
                psign = psign
            )

        else -> null
    }
}

fun VideoSource.toPlayInfoParams(): TXPlayInfoParams? {
    return when (this) {
        is VideoSource.FileId ->
            TXPlayInfoParams(appId, fileId, psign)

        is VideoSource.Url -> null
    }
}

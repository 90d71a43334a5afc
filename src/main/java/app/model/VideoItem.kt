/*
 * Holds one video's playback references and display data. toVideoSource turns url, or appId,
 * fileId and psign together, into a playable source.
 */
package app.model

/**
 * favoriteCount and isFavor are var, so they can change in place; other fields change only through
 * copy().
 */
data class VideoItem(
    val url: String? = null,
    val appId: Int? = null,
    val fileId: String? = null,
    val psign: String? = null,
    val backupSign: String? = null,
    val id: Long = -1,
    val status: Int = 1,
    val index: Int = -1,
    val title: String = "",
    val desc: String = "",
    val recommendation: String = "",
    val coverUrl: String? = null,
    val total: Int = 0,
    val type: String = "",
    val tagList: List<String> = arrayListOf(),
    var favoriteCount: Int = 0,
    val icpNumber: String = "",
    var isFavor: Boolean = false,
    val buyEpisode: Int = 0,
    val duration: Long = 0,
    val publishTime: Long = -1,
    val watchIndex: Int = 1,
    val updateTime: Long = 0,
)

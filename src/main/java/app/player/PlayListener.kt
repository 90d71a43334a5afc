package app.player

import app.model.VideoItem

/**
 * What FeedAdapter tells its host about playback. extras of onPlayStarted carry "index" (the
 * episode number), "total" (the episode count) and "drama_id".
 */
interface PlayListener {
    fun onSelected(position: Int, item: VideoItem)

    fun onPlayStarted(position: Int, item: VideoItem, extras: Map<String, Any?>?)

    fun onPaused(position: Int, item: VideoItem)

    fun onResumed(position: Int, item: VideoItem)

    fun onProgress(position: Int, currentMs: Long, durationMs: Long, item: VideoItem)
}

/*
 * Immutable record of one episode: VideoId and EpisodeNo with nullable title, image and Tcplayer
 * strings, plus Long ExpireTime and UpdateTime.
 */
package app.model

data class MyJxDramaDetailDTO(
  val VideoId: Long,
  val EpisodeNo: Int,
  val EpisodeTitle: String?,
  val EpisodeImg: String?,
  val TcplayerAppId: String?,
  val TcplayerFileId: String?,
  val TcplayerSign: String?,
  val ExpireTime: Long,
  val TcplayerSign265: String?,
  val TcplayerSign264: String?,
  val IsFavor: Boolean,
  val WatchIndex: Int,
  val UpdateTime: Long,
)

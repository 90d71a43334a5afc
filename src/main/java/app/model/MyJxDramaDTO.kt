/*
 * Immutable record of one drama listing; its nullable String fields may be absent, while TagList
 * is non-null but may be empty.
 */
package app.model

data class MyJxDramaDTO(
  val VideoId: Long,
  val VideoTotal: Int,
  val VideoTitle: String?,
  val LogoImg: String?,
  val Introduce: String?,
  val Recommendation: String?,
  val TagList: List<String>,
  val IsEnd: Boolean,
  val IsFavor: Boolean,
  val WatchIndex: Int,
  val UpdateTime: Long,
  val BuyEpisode: Int,
  val Duration: Long,
  val WxRegistrationNumber: String?,
  val ViewCount: Long,
  val PublishTime: Long,
)

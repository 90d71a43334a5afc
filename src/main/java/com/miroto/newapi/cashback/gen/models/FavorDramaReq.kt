package com.miroto.newapi.cashback.gen.models

/**
 * Request body for favoring (or unfavoring) a drama.
 *
 * 收藏或取消收藏剧集时的请求体
 *
 */
data class FavorDramaReq(
  val dramaId: Long,
  val isFavor: Boolean
)

/*
 * Holds one reply record: id, ReplySource origin, and nullable content and creation-time strings.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.ReplySource

data class FeedbackReplyItem(
  val id: Long,
  val replyFrom: ReplySource,
  val replyContent: String?,
  val createdAt: String?,
)

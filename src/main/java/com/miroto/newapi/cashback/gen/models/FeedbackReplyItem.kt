package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.ReplySource

/**
 * One reply to a feedback record; ReplyFrom gives its source.
 */
data class FeedbackReplyItem(
  val Id: Long,
  val ReplyFrom: ReplySource,
  val ReplyContent: String?,
  val CreatedAt: String?,
)

package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/**
 * Represents a single feedback record submitted by the user.
 *
 * 表示用户提交的单条反馈记录
 *
 */
data class FeedbackItem(
  val id: Long,
  val feedbackType: FAQType,
  val content: String?,
  val isRead: Boolean,
  val createdAt: String?,
)

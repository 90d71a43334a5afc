/*
 * Reply to existing feedback, referenced by its numeric id, with nullable content.
 */
package com.miroto.newapi.cashback.gen.models

data class CreateFeedbackReplyReq(
    val feedbackId: Long,
    val content: String?,
)

/*
 * New feedback request pairing an FAQType category with nullable text content.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

data class CreateFeedbackReq(
    val feedbackType: FAQType,
    val content: String?,
)

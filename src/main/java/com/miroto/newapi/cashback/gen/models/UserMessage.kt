/*
 * Immutable record of one user message, whose category and template are required enums.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.newapi.cashback.gen.enums.MessageTemplateType

/**
 * Text, cover, link and creation time are all nullable strings, so each may be absent.
 */
data class UserMessage(
    val msgType: MessageCategory,
    val msgTemp: MessageTemplateType,
    val msgText: String?,
    val msgCover: String?,
    val msgUrl: String?,
    val createdAt: String?
)

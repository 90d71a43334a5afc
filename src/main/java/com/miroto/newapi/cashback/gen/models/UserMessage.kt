package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.newapi.cashback.gen.enums.MessageTemplateType

/**
 * MsgType and MsgTemp are required enums; the text, cover, URL and CreatedAt may be null.
 */
data class UserMessage(
    val MsgType: MessageCategory,
    val MsgTemp: MessageTemplateType,
    val MsgText: String?,
    val MsgCover: String?,
    val MsgUrl: String?,
    val CreatedAt: String?
)

/*
 * Immutable record pairing a user's required id with nullable phone, Taobao, WeChat and real-name
 * fields.
 */
package com.miroto.newapi.cashback.gen.models

data class UserAuthorizedInfo(
    val userId: Long,
    val userPhone: String?,
    val taoBaoNick: String?,
    val taoBaoOpenId: String?,
    val weChatNick: String?,
    val weChatOpenId: String?,
    val realName: String?,
    val identityNum: String?
)

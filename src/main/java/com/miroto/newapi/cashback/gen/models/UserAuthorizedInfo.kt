package com.miroto.newapi.cashback.gen.models

/**
 * Only UserId is required; every phone, nickname, OpenId and identity field may be null.
 */
data class UserAuthorizedInfo(
    val UserId: Long,
    val UserPhone: String?,
    val TaoBaoNick: String?,
    val TaoBaoOpenId: String?,
    val WeChatNick: String?,
    val WeChatOpenId: String?,
    val RealName: String?,
    val IdentityNum: String?
)

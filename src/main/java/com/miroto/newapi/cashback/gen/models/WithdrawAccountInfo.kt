package com.miroto.newapi.cashback.gen.models

/**
 * Every field is nullable, so any payout field may be absent.
 */
data class WithdrawAccountInfo (
    val AliPayAccount: String?,
    val AliPayRealName: String?,
    val AliPayIdentityNum: String?,
    val WeChatNickName: String?,
    val WeChatAccount: String?,
    val WeChatRealName: String?,
    val WeChatIdentityNum: String?
)

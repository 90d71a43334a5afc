/*
 * Holds optional payout account details for two payment accounts. Every field is nullable, so any
 * one may be absent.
 */
package com.miroto.newapi.cashback.gen.models

data class WithdrawAccountInfo (
    val aliPayAccount: String?,
    val aliPayRealName: String?,
    val aliPayIdentityNum: String?,
    val weChatNickName: String?,
    val weChatAccount: String?,
    val weChatRealName: String?,
    val weChatIdentityNum: String?
)

package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

/**
 * WithdrawType is required. Every account and identity field may be null.
 */
data class SetWithdrawAccountInfoReq(
    val WithdrawType: WithdrawAccountType,
    val Account: String?,
    val NickName: String?,
    val RealName: String?,
    val IdentityNum: String?,
)

/*
 * Pairs a required WithdrawAccountType with four nullable strings (account, nickname, real name
 * and identity number); only the type can never be null.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SetWithdrawAccountInfoReq(
    val withdrawType: WithdrawAccountType,
    val account: String?,
    val nickName: String?,
    val realName: String?,
    val identityNum: String?,
)

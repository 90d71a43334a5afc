/*
 * Carries a Double withdraw amount together with a required WithdrawAccountType as the third
 * channel.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SubmitWithdrawReq(
    val withdrawAmount: Double,
    val thirdChannel: WithdrawAccountType,
)

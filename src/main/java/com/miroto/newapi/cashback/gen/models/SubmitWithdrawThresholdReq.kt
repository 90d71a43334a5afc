/*
 * Holds an id and a WithdrawAccountType channel as one immutable value with value-based equality.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SubmitWithdrawThresholdReq(
    val id: Int,
    val thirdChannel: WithdrawAccountType,
)

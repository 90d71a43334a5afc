/*
 * Groups today's withdraw count and the daily limit with the per-threshold entries.
 */
package com.miroto.newapi.cashback.gen.models

data class WithdrawThresholdResult (
    val todayWithdrawCount: Int,
    val dailyWithdrawLimit: Int,
    val thresholdInfos: List<WithdrawThresholdInfo>
)

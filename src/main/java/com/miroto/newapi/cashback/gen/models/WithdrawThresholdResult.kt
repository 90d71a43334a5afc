package com.miroto.newapi.cashback.gen.models

/**
 * Counts arrive as sent; nothing here keeps TodayWithdrawCount within DailyWithdrawLimit.
 */
data class WithdrawThresholdResult (
    val TodayWithdrawCount: Int,
    val DailyWithdrawLimit: Int,
    val ThresholdInfos: List<WithdrawThresholdInfo>
)

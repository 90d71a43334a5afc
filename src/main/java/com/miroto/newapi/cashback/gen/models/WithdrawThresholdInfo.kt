package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

/**
 * Threshold and ReachCount are Ints, while Amount is a Double.
 */
data class WithdrawThresholdInfo (
    val Id: Int,
    val ThresholdType: RewardCategory,
    val Threshold: Int,
    val ReachCount: Int,
    val Amount: Double
)

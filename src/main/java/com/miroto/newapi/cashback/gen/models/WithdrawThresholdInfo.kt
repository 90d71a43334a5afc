/*
 * Pairs a reward category and a numeric threshold with a reach count, an amount and an id.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

data class WithdrawThresholdInfo (
    val id: Int,
    val thresholdType: RewardCategory,
    val threshold: Int,
    val reachCount: Int,
    val amount: Double
)

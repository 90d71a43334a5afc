package com.miroto.newapi.cashback.gen.models

/**
 * Bundles an allow flag with an optional reward name and an integer reward amount.
 */
data class PlayAgainInfo(
    val allow: Boolean,
    val rewardName: String?,
    val rewardAmount: Int,
)

package com.miroto.newapi.cashback.gen.models

/**
 * RewardName may be null, while RewardAmount is always a non-null Int.
 */
data class PlayAgainInfo(
    val Allow: Boolean,
    val RewardName: String?,
    val RewardAmount: Int,
)

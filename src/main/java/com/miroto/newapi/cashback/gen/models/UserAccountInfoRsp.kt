package com.miroto.newapi.cashback.gen.models

/**
 * Amounts are Double, so sums can carry binary rounding error.
 */
data class UserAccountInfoRsp(
    val UserBalance: Double,
    val TotalAmount: Double,
    val UserFrozenBalance: Double,
    val TotalFrozenAmount: Double,
    val CreatedAt: String?,
    val UpdatedAt: String?,
)

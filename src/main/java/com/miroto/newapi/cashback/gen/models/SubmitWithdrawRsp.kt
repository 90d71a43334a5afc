package com.miroto.newapi.cashback.gen.models

/**
 * EstimatedArrivalTime is kept as a nullable String, not a parsed time.
 */
data class SubmitWithdrawRsp(
    val WithdrawOrderId: Long,
    val EstimatedArrivalTime: String?,
)

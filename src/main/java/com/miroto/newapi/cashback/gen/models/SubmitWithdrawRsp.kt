/*
 * Holds a Long withdraw order id and an optional estimated arrival time string.
 */
package com.miroto.newapi.cashback.gen.models

data class SubmitWithdrawRsp(
    val withdrawOrderId: Long,
    val estimatedArrivalTime: String?,
)

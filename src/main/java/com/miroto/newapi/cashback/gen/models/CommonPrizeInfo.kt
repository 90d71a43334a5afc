package com.miroto.newapi.cashback.gen.models

/**
 * CanReceive and IsReceived are separate flags, and nothing here ties ReceivedAt's nullability to
 * IsReceived.
 */
data class CommonPrizeInfo(
    val Data: Int,
    val Data2: Int,
    val Price: Double,
    val CanReceive: Boolean,
    val IsReceived: Boolean,
    val ReceivedAt: String?,
)

/*
 * One prize entry with a price, claim flags and nullable receipt time.
 */
package com.miroto.newapi.cashback.gen.models

data class CommonPrizeInfo(
    val data: Int,
    val data2: Int,
    val price: Double,
    val canReceive: Boolean,
    val isReceived: Boolean,
    val receivedAt: String?,
)

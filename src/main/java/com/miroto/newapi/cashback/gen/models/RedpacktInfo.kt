package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

/**
 * Price and PriceCondition are Doubles, so the generated equals compares them exactly, with
 * floating-point rounding.
 */
data class RedpacktInfo(
    val Id: Long,
    val Price: Double,
    val IsMaskPrice: Boolean,
    val ShowTips: String?,
    val PriceCondition: Double,
    val AdType: RedPacketAdType,
    val AdCount: Int,
    val Toast: String?,
)

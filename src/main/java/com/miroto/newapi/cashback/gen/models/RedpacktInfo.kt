/*
 * Describes one entry by its Long id, a Double price and priceCondition, a flag for masking the
 * price, optional tips and toast texts, a required RedPacketAdType and an ad count.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

data class RedpacktInfo(
    val id: Long,
    val price: Double,
    val isMaskPrice: Boolean,
    val showTips: String?,
    val priceCondition: Double,
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?,
)

package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.LoginType

/*
 * 领取红包
 */
data class GetRedPacketPrizeReq(
    val id: Long,
    val price: Double,
    val level: Int,
    val index: Int,
    val authType: LoginType
)

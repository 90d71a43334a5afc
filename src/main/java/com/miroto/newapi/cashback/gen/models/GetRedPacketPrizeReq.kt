package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.LoginType

/*
 * 领取红包
 */
data class GetRedPacketPrizeReq(
    val Id: Long,
    val Price: Double,
    val Level: Int,
    val Index: Int,
    val AuthType: LoginType
)

package com.miroto.newapi.cashback.gen.models

/*
 * 红包信息
 */
data class GetRedPacketInfoReq(
    val level: Int,
    val tempDeviceNo: String?
)

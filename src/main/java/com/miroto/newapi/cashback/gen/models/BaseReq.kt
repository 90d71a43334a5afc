package com.miroto.newapi.cashback.gen.models

/**
 * BusParam is a mutable var defaulting to null, so the envelope can be built first and the payload
 * set later.
 */
data class BaseReq<BusinessParam>(
    val AppName: String,
    val AppVer: Int,
    val DeviceNo: String,
    val DeviceOsVer: String,
    val DeviceBrand: String,
    val Channel: Int,
    val ReqTime: String,
    val AuthToken: String,
    val Level: Int,
    var BusParam: BusinessParam? = null
)

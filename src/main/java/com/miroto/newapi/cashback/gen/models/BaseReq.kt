/*
 * Request envelope carrying app, device and auth details, with any business payload held in the
 * generic, nullable busParam field.
 */
package com.miroto.newapi.cashback.gen.models

data class BaseReq<BusinessParam>(
    val appName: String,
    val appVer: Int,
    val deviceNo: String,
    val deviceOsVer: String,
    val deviceBrand: String,
    val channel: Int,
    val reqTime: String,
    val authToken: String,
    val level: Int,
    var busParam: BusinessParam? = null
)

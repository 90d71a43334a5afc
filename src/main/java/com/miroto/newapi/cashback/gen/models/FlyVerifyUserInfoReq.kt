package com.miroto.newapi.cashback.gen.models

/*
 * 一键登录
 */
data class FlyVerifyUserInfoReq(
    val operator: String?,
    val opToken: String?,
    val token: String?
)

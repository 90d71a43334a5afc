package com.miroto.newapi.cashback.gen.models

/*
 * 一键登录
 */
data class FlyVerifyUserInfoReq(
    val Operator: String?,
    val OpToken: String?,
    val Token: String?
)

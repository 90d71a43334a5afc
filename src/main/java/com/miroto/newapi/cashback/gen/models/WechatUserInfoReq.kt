package com.miroto.newapi.cashback.gen.models

/**
 * All three fields are nullable, so an instance may leave any of them unset.
 */
data class WechatUserInfoReq(
    val NickName: String?,
    val Header: String?,
    val OpenId: String?
)

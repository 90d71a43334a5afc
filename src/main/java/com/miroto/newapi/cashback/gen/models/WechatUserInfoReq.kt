/*
 * Holds a WeChat nickname, header and open id, each a nullable string.
 */
package com.miroto.newapi.cashback.gen.models

data class WechatUserInfoReq(
    val nickName: String?,
    val header: String?,
    val openId: String?
)

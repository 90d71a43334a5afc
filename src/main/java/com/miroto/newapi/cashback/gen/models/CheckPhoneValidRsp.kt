package com.miroto.newapi.cashback.gen.models

/**
 * 检测手机号是否可用
 */
data class CheckPhoneValidRsp(
    val checkPhoneState: Int,
)

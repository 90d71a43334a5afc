package com.miroto.newapi.cashback.gen.models

/*
 * 获取消息列表
 */
data class GetUserMessagesReq(
    val PageNum: Int,
    val PageSize: Int
)

package com.miroto.newapi.cashback.gen.models

/*
 * 获取消息列表
 */
data class GetUserMessagesReq(
    val pageNum: Int,
    val pageSize: Int
)

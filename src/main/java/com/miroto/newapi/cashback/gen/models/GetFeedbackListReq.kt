package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/*
 * 获取反馈列表
 */
data class GetFeedbackListReq(
    val feedbackType: FAQType,
    val pageNum: Int,
    val pageSize: Int
)

package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/*
 * 获取问题列表
 */
data class GetFaqListReq(
    val faqType: FAQType
)

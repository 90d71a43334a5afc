package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FlowShowType

/*
 * 获取账户流水列表
 */
data class GetUserAccountFlowReq(
    val pageNum: Int,
    val pageSize: Int,
    val showType: FlowShowType
)

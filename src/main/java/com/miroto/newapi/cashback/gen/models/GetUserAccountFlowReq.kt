package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FlowShowType

/*
 * 获取账户流水列表
 */
data class GetUserAccountFlowReq(
    val PageNum: Int,
    val PageSize: Int,
    val ShowType: FlowShowType
)

package com.miroto.newapi.cashback.gen.models

/**
 * Only OnPrice is non-null. CreatedAt stays text, not a parsed date.
 */
data class UserAccountFlowRsp(
    val OnPrice: Double,
    val Reason: String?,
    val ReasonRemark: String?,
    val ShowState: String?,
    val ShowStateRemark: String?,
    val CreatedAt: String?,
)

/*
 * Holds one Double amount plus nullable text for reason, state, their remarks and creation time.
 */
package com.miroto.newapi.cashback.gen.models

data class UserAccountFlowRsp(
    val onPrice: Double,
    val reason: String?,
    val reasonRemark: String?,
    val showState: String?,
    val showStateRemark: String?,
    val createdAt: String?,
)

/*
 * Groups prize entries with a result number and an optional message.
 */
package com.miroto.newapi.cashback.gen.models

data class CommonPrizeResult(
    val commonPrizeInfoList: List<CommonPrizeInfo>,
    val resultData: Int,
    val message: String?,
)

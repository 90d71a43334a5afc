package com.miroto.newapi.cashback.gen.models

/**
 * The list is non-null but may be empty; Message may be null.
 */
data class CommonPrizeResult(
    val CommonPrizeInfoList: List<CommonPrizeInfo>,
    val ResultData: Int,
    val Message: String?,
)

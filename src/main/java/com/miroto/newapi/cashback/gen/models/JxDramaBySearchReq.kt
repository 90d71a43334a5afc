package com.miroto.newapi.cashback.gen.models

/**
 * Keyword may be null, while PageNum and PageSize must always be supplied.
 */
data class JxDramaBySearchReq (
    val Keyword: String?,

    val PageNum: Int,

    val PageSize: Int
)

package com.miroto.newapi.cashback.gen.models

/**
 * Tags may be empty but never null; both paging values are required.
 */
data class JxDramaByCategoryReq (
    val Tags: List<String>,

    val PageNum: Int,

    val PageSize: Int
)

/*
 * Immutable paging request in which only the keyword may be null.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaBySearchReq (
    val keyword: String?,

    val pageNum: Int,

    val pageSize: Int
)

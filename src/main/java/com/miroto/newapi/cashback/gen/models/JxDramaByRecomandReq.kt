/*
 * Immutable paging request carrying only a page number and page size.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaByRecomandReq (
    val pageNum: Int,

    val pageSize: Int
)

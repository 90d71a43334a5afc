/*
 * Holds two integers, a page number and a page size, compared by value.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaReq(
    val pageNum: Int,
    val pageSize: Int,
)

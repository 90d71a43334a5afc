/*
 * Pairs an integer page number with an integer page size, compared by value.
 */
package com.miroto.newapi.cashback.gen.models

data class PageWatchDramaReq(
    val pageNum: Int,
    val pageSize: Int,
)

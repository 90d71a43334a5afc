/*
 * Pairs a page number with a page size; as a data class it gets generated equals, hashCode and
 * copy.
 */
package com.miroto.newapi.cashback.gen.models

data class PageFavorDramaReq(
    val pageNum: Int,
    val pageSize: Int,
)

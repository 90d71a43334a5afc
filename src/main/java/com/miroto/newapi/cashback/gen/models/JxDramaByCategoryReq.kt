/*
 * Immutable request pairing a list of tags with page number and size.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaByCategoryReq (
    val tags: List<String>,

    val pageNum: Int,

    val pageSize: Int
)

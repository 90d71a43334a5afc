/*
 * Pairs a drama id with a list of integer indexes as one immutable value.
 */
package com.miroto.newapi.cashback.gen.models

data class UnlockDramaReq(
    val dramaId: Long,
    val indexList: List<Int>,
)

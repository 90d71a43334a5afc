/*
 * Immutable pair of a drama id and an integer watch index.
 */
package com.miroto.newapi.cashback.gen.models

data class WatchDramaReq(
    val dramaId: Long,
    val watchIndex: Int
)

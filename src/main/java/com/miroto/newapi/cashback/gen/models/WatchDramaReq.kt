package com.miroto.newapi.cashback.gen.models

/**
 * Both fields are required; WatchIndex is an Int with no range check here.
 */
data class WatchDramaReq(
    val DramaId: Long,
    val WatchIndex: Int
)

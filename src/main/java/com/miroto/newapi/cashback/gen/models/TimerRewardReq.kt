package com.miroto.newapi.cashback.gen.models

/**
 * Both tokens may be null; DramaIndex is non-null but may be empty.
 */
data class TimerRewardReq(
    val DramaRunningToken: String?,
    val DramaRewardToken: String?,
    val DramaId: Long,
    val SrcType: Int,
    val AccumulatedTime: Int,
    val WatchedTime: Int,
    val DramaIndex: List<Int>,
)

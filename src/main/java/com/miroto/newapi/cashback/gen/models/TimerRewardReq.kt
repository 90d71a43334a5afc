/*
 * Bundles two nullable tokens, a drama id, source type, two time counts and an index list.
 */
package com.miroto.newapi.cashback.gen.models

data class TimerRewardReq(
    val dramaRunningToken: String?,
    val dramaRewardToken: String?,
    val dramaId: Long,
    val srcType: Int,
    val accumulatedTime: Int,
    val watchedTime: Int,
    val dramaIndex: List<Int>,
)

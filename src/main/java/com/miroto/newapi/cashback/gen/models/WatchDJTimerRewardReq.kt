/*
 * Immutable pair of a drama id and an integer source type.
 */
package com.miroto.newapi.cashback.gen.models

data class WatchDJTimerRewardReq(
    val dramaId: Long,
    val srcType: Int
)

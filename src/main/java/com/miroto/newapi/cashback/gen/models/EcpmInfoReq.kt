package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/**
 * Represents a single eCPM entry together with its bidding level.
 *
 * 单条 eCPM 记录及其竞价层级
 *
 */
data class EcpmInfoReq(
  val level: Int,
  val requestId: String?,
  val adTrackPosition: AdTrackPosition,
  val sdkName: String?,
  val slotId: String?,
  val eCPM: String?,
  val reqBiddingType: Int,
  val extra: String?,
)

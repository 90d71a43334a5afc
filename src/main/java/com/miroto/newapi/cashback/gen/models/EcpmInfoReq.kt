package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/**
 * Represents a single eCPM entry together with its bidding level.
 *
 * 单条 eCPM 记录及其竞价层级
 *
 */
data class EcpmInfoReq(
  val Level: Int,
  val RequestId: String?,
  val AdTrackPosition: AdTrackPosition,
  val SdkName: String?,
  val SlotId: String?,
  val ECPM: String?,
  val ReqBiddingType: Int,
  val Extra: String?,
)

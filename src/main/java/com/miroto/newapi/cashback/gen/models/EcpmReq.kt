package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/**
 * Request body for reporting eCPM.
 *
 * 上报 eCPM 时的请求体
 *
 */
data class EcpmReq(
  val adTrackPosition: AdTrackPosition,
  val requestId: String?,
  val sdkName: String?,
  val slotId: String?,
  val eCPM: String?,
  val reqBiddingType: Int,
  val extra: String?,
  val data: String?,
  val tempDeviceNo: String?,
)

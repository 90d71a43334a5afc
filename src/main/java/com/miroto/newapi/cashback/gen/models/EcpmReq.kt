package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/**
 * Request body for reporting eCPM.
 *
 * 上报 eCPM 时的请求体
 *
 */
data class EcpmReq(
  val AdTrackPosition: AdTrackPosition,
  val RequestId: String?,
  val SdkName: String?,
  val SlotId: String?,
  val ECPM: String?,
  val ReqBiddingType: Int,
  val Extra: String?,
  val Data: String?,
  val TempDeviceNo: String?,
)

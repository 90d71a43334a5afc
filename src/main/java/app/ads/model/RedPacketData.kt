/*
 * Red packet ad type with an ad count and optional toast text.
 */
package app.ads.model

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

data class RedPacketData(
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?
)

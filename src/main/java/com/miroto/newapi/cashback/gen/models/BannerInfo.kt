package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.BannerPosition
import com.miroto.newapi.cashback.gen.enums.BannerType

/**
 * Type, position and Sort are required; cover, text and link may be null.
 */
data class BannerInfo(
    val BannerType: BannerType,
    val BannerPosition: BannerPosition,
    val BannerCover: String?,
    val BannerText: String?,
    val BannerUrl: String?,
    val Sort: Int,
)

/*
 * Describes one banner by its type and position enums, optional cover, text and link, and an
 * integer sort value.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.BannerPosition
import com.miroto.newapi.cashback.gen.enums.BannerType

data class BannerInfo(
    val bannerType: BannerType,
    val bannerPosition: BannerPosition,
    val bannerCover: String?,
    val bannerText: String?,
    val bannerUrl: String?,
    val sort: Int,
)

/*
 * Groups upgrade data, app settings, banners and two nullable string-to-string maps into one
 * immutable value.
 */
package com.miroto.newapi.cashback.gen.models

data class AppGlobalSettingDTO(
    val upGrade: UpGradeRsp,

    val appSetting: AppSettingRsp,

    val banners: List<BannerInfo>,

    val appUrlSetting: Map<String?, String?>?,

    val otherInfoSetting: Map<String?, String?>?,

    )

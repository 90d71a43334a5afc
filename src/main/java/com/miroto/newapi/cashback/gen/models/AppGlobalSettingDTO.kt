package com.miroto.newapi.cashback.gen.models

/**
 * UpGrade, AppSetting and Banners are required; both string maps, and their keys and values, may
 * be null.
 */
data class AppGlobalSettingDTO(
    val UpGrade: UpGradeRsp,

    val AppSetting: AppSettingRsp,

    val Banners: List<BannerInfo>,

    val AppUrlSetting: Map<String?, String?>?,

    val OtherInfoSetting: Map<String?, String?>?,

    )

package com.miroto.newapi.cashback.gen.models

/**
 * The flags are independent; DownloadLink may be null even when IsUpGrade is true.
 */
data class UpGradeRsp(
    val IsUpGrade: Boolean,
    val IsForceUpGrade: Boolean,
    val DownloadLink: String?,
    val NewVersionNo: Int,
    val NewVersionDesc: String?,
)

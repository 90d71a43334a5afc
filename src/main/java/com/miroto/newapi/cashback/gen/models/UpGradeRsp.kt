/*
 * Holds two boolean flags, a version number, and a nullable link and description.
 */
package com.miroto.newapi.cashback.gen.models

data class UpGradeRsp(
    val isUpGrade: Boolean,
    val isForceUpGrade: Boolean,
    val downloadLink: String?,
    val newVersionNo: Int,
    val newVersionDesc: String?,
)

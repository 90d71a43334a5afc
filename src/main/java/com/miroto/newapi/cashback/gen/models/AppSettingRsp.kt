/*
 * Holds per-app identifiers and keys for several sign-in and messaging services; every field is
 * nullable except the required state enum.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.DataState

data class AppSettingRsp(
    val enName: String?,

    val packageName: String?,

    val mobAppId: String?,

    val mobAppSecret: String?,

    val weChatAppId: String?,

    val weChatAppSecret: String?,

    val qQAppId: String?,

    val qQAppSecret: String?,

    val tbAppKey: String?,

    val sMSTemplateNo: String?,

    val state: DataState,

)

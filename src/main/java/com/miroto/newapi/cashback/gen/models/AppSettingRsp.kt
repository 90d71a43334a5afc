package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.DataState

/**
 * Every string here may be null; only State is declared non-null.
 */
data class AppSettingRsp(
    val EnName: String?,

    val PackageName: String?,

    val MobAppId: String?,

    val MobAppSecret: String?,

    val WeChatAppId: String?,

    val WeChatAppSecret: String?,

    val QQAppId: String?,

    val QQAppSecret: String?,

    val TbAppKey: String?,

    val SMSTemplateNo: String?,

    val State: DataState,

)

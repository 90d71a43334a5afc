/*
 * Immutable profile record for one user, combining numeric ids, nullable display strings and three
 * enum fields that must always be present.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserInfoState
import com.miroto.newapi.cashback.gen.enums.UserSexType

/**
 * Registration time stays an unparsed string; nothing here validates any field.
 */
data class UserBaseInfoRsp(
    val id: Long,
    val channelId: Long,
    val appId: Long,
    val nickName: String?,
    val userHead: String?,
    val userSex: UserSexType,
    val registerTime: String?,
    val state: UserInfoState,
    val invitationCode: String?,
    val parentUserId: Long,
    val personalizedRecommend: PersonalizedType,
    val authToken: String?
)

package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserInfoState
import com.miroto.newapi.cashback.gen.enums.UserSexType

/**
 * The data-class toString prints every field, AuthToken included. Enum fields are required, while
 * text fields and AuthToken may be null.
 */
data class UserBaseInfoRsp(
    val Id: Long,
    val ChannelId: Long,
    val AppId: Long,
    val NickName: String?,
    val UserHead: String?,
    val UserSex: UserSexType,
    val RegisterTime: String?,
    val State: UserInfoState,
    val InvitationCode: String?,
    val ParentUserId: Long,
    val PersonalizedRecommend: PersonalizedType,
    val AuthToken: String?
)

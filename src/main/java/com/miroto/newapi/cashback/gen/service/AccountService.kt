/*
 * Declares the account endpoints for a Retrofit client. Each method maps to one POST path, sends
 * its single parameter as the request body through the converter the Retrofit instance is built
 * with, and returns an RxJava Observable of the wrapped response. Retrofit builds the
 * implementation from these annotations, so no request goes out until the returned Observable is
 * subscribed. Paths start with a slash, so Retrofit resolves them against the host root of the
 * base URL and drops any path the base URL carries.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.enums.LoginType
import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.models.AppleUserInfoReq
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CheckPhoneValidReq
import com.miroto.newapi.cashback.gen.models.CheckPhoneValidRsp
import com.miroto.newapi.cashback.gen.models.CustomUserInfoReq
import com.miroto.newapi.cashback.gen.models.FlyVerifyUserInfoReq
import com.miroto.newapi.cashback.gen.models.GetUserAccountFlowReq
import com.miroto.newapi.cashback.gen.models.SMSUserInfoReq
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserAuthorizedInfo
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface AccountService {
    /**
     * Called with no argument, Kotlin fills in an empty string before Retrofit sees the call, so
     * the body is never missing. unRegisterUserInfo, getUserAuthorizedInfo and getUserBaseInfo use
     * the same default.
     */
    @POST("/account/account_info")
    fun getUserAccountInfo(
        @Body req: String = ""
    ): Observable<BaseRsp<UserAccountInfoRsp>>

    /**
     * Returns the paged wrapper BasePageRsp, unlike the single-result BaseRsp calls around it.
     */
    @POST("/account/flow")
    fun getUserAccountFlow(
        @Body req: GetUserAccountFlowReq
    ): Observable<BasePageRsp<UserAccountFlowRsp>>

    @POST("/account/check_phone")
    fun checkPhoneValid(
        @Body req: CheckPhoneValidReq
    ): Observable<BaseRsp<CheckPhoneValidRsp>>

    /**
     * Takes the new value as a bare String body, and the converter decides how it is encoded. The
     * payload is typed Any, so only the wrapper's own fields are usable.
     */
    @POST("/account/modify_userhead")
    fun modifyUserHead(
        @Body req: String
    ): Observable<BaseRsp<Any>>

    @POST("/account/modify_usernick")
    fun modifyUserNick(
        @Body req: String
    ): Observable<BaseRsp<Any>>

    /**
     * An enum is posted directly as the whole body, so its wire form depends on how the converter
     * handles enums.
     */
    @POST("/account/modify_usersextype")
    fun modifyUserSex(
        @Body req: UserSexType
    ): Observable<BaseRsp<Any>>

    @POST("/account/modify_personalized_recommend")
    fun modifyPersonalizedRecommend(
        @Body req: PersonalizedType
    ): Observable<BaseRsp<Any>>

    @POST("/account/unregister_userinfo")
    fun unRegisterUserInfo(
        @Body req: String = ""
    ): Observable<BaseRsp<Any>>

    @POST("/account/authorized_info")
    fun getUserAuthorizedInfo(
        @Body req: String = ""
    ): Observable<BaseRsp<UserAuthorizedInfo>>

    /**
     * Takes the same UserAuthorizedInfo type that getUserAuthorizedInfo returns, so a fetched
     * value can be edited and posted back.
     */
    @POST("/account/modify_authorized_info")
    fun modifyUserAuthorizedInfo(
        @Body req: UserAuthorizedInfo
    ): Observable<BaseRsp<Any>>

    /**
     * A LoginType value alone forms the body.
     */
    @POST("/account/empty_authorized_info")
    fun emptyUserAuthorizedInfo(
        @Body req: LoginType
    ): Observable<BaseRsp<Any>>

    @POST("/account/base_info")
    fun getUserBaseInfo(
        @Body req: String = ""
    ): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * Each of the five login_by_* calls takes its own request type but returns the same
     * UserBaseInfoRsp wrapper as getUserBaseInfo, so callers can handle every login route and a
     * plain profile fetch alike.
     */
    @POST("/account/login_by_wechat")
    fun getUserBaseInfoByWechat(
        @Body req: WechatUserInfoReq
    ): Observable<BaseRsp<UserBaseInfoRsp>>

    @POST("/account/login_by_apple")
    fun getUserBaseInfoByApple(
        @Body req: AppleUserInfoReq
    ): Observable<BaseRsp<UserBaseInfoRsp>>

    @POST("/account/login_by_flyverify")
    fun getUserBaseInfoByFlyVerify(
        @Body req: FlyVerifyUserInfoReq
    ): Observable<BaseRsp<UserBaseInfoRsp>>

    @POST("/account/login_by_sms")
    fun getUserBaseInfoBySMS(
        @Body req: SMSUserInfoReq
    ): Observable<BaseRsp<UserBaseInfoRsp>>

    @POST("/account/login_by_custom")
    fun getUserBaseInfoByCustom(
        @Body req: CustomUserInfoReq
    ): Observable<BaseRsp<UserBaseInfoRsp>>
}

/*
 * Declares the Retrofit endpoints for withdrawals. They read the threshold item settings and apply
 * against them, read and set the withdraw account, and submit a plain withdraw application. Both
 * apply calls post their own request model but share a nullable SubmitWithdrawRsp as reply data,
 * so callers must handle a reply without it.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.SetWithdrawAccountInfoReq
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawReq
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawRsp
import com.miroto.newapi.cashback.gen.models.SubmitWithdrawThresholdReq
import com.miroto.newapi.cashback.gen.models.WithdrawAccountInfo
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The two info getters post a defaulted String body, so Kotlin callers may omit it. Nothing here
 * orders account setup before an apply call; the caller must do that.
 */
interface WithdrawService {

    /**
     * 获取阈值商品配置
     */
    @POST("/withdraw/threshold_info")
    fun getWithdrawThresholdInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards WithdrawThresholdResult>>

    /**
     * 提交阈值提现申请
     */
    @POST("/withdraw/threshold_apply")
    fun submitWithdrawThresholdApply(@Body req: SubmitWithdrawThresholdReq) : Observable<BaseRsp<@JvmSuppressWildcards SubmitWithdrawRsp?>>


    /**
     * 获取提现账户信息
     */
    @POST("/withdraw/acount_info")
    fun getWithdrawAccountInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards WithdrawAccountInfo?>>

    /**
     * 设置提现账户信息
     */
    @POST("/withdraw/set_acount_info")
    fun setWithdrawAccountInfo(@Body req: SetWithdrawAccountInfoReq) : Observable<BaseRsp<@JvmSuppressWildcards Any?>>

    /**
     * 提交提现申请
     */
    @POST("/withdraw/apply")
    fun submitWithdrawApply(@Body req: SubmitWithdrawReq) : Observable<BaseRsp<@JvmSuppressWildcards SubmitWithdrawRsp?>>


}

/*
 * Declares the Retrofit endpoints for rewards. These cover the daily red packet, daily check-in,
 * newbie and instant red packets, dj count and dj duration prizes with their timer indexes,
 * watched dramas, other prizes chosen by PrizeType, play-again prizes and the earn-center task
 * list. Each method posts one body and returns an RxJava Observable of a BaseRsp wrapper. Most
 * features come as a pair: an info call, often returning CommonPrizeResult, and a claim call whose
 * data is a nullable Double or Any?. Nothing here ties the two together or orders them, so callers
 * must sequence the info call before the claim themselves.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.enums.PrizeType
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CommonPrizeResult
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo
import com.miroto.newapi.cashback.gen.models.EcpmInfoReq
import com.miroto.newapi.cashback.gen.models.GetRedPacketInfoReq
import com.miroto.newapi.cashback.gen.models.GetRedPacketPrizeReq
import com.miroto.newapi.cashback.gen.models.InstantRedPacketInfo
import com.miroto.newapi.cashback.gen.models.PlayAgainInfo
import com.miroto.newapi.cashback.gen.models.RedpacktInfo
import com.miroto.newapi.cashback.gen.models.TimerRewardReq
import com.miroto.newapi.cashback.gen.models.WatchDJTimerRewardReq

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface RewardService {
    /**
     * 获取红包奖励信息
     */
    @POST("/reward/redpacket_info")
    fun getTodayRedPacketInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards CommonPrizeResult>>

    /**
     * 续看完广告，领取红包
     */
    @POST("/reward/open_redpacket")
    fun watchVideoOpenRedPacket(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Double?>>




    /**
     * 签到信息
     */
    @POST("/reward/daily_check_info")
    fun getDailyCheckInfoList(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards CommonPrizeResult>>

    /**
     * 签到
     */
    @POST("/reward/daily_check_in")
    fun dailyCheckIn(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Double?>>



    /**
     * 新用户红包信息
     */
    @POST("/reward/redpacket_newbie_info")
    fun getRedPacketNewbieInfo(@Body req: GetRedPacketInfoReq) : Observable<BaseRsp<@JvmSuppressWildcards RedpacktInfo?>>

    /**
     * 新用户红包领取
     */
    @POST("/reward/redpacket_newbie_prize")
    fun getRedPacketNewbiePrice(@Body req: GetRedPacketPrizeReq) : Observable<BaseRsp<@JvmSuppressWildcards Any?>>


    /**
     * 即时红包信息
     */
    @POST("/reward/redpacket_instant_info")
    fun getRedPacketInstantInfo(@Body req: GetRedPacketInfoReq) : Observable<BaseRsp<@JvmSuppressWildcards List<InstantRedPacketInfo>>>

    /**
     * 即时红包领取
     */
    @POST("/reward/redpacket_instant_prize")
    fun getRedPacketInstantPrice(@Body req: GetRedPacketPrizeReq) : Observable<BaseRsp<@JvmSuppressWildcards Any?>>


    /**
     * 观看dj获取红包的领取信息
     */
    @POST("/reward/dj_count_prize_info")
    fun getWatchDJCountPrizeInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards CommonPrizeResult>>

    /**
     * 观看dj获取红包的领取数据
     */
    @POST("/reward/dj_count_prize")
    fun getWatchDJCountPrize(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Double?>>



    /**
     * 观看dj获取红包的可领取计时器index
     */
    @POST("/reward/dj_index")
    fun getWatchDJTimerRewardIndex(@Body req: Long) : Observable<BaseRsp<@JvmSuppressWildcards List<Int>>>

    /**
     * 观看dj获取红包的可领取计时器index2
     */
    @POST("/reward/dj_index2")
    fun getWatchDJTimerRewardIndex2(@Body req: WatchDJTimerRewardReq) : Observable<BaseRsp<@JvmSuppressWildcards List<Int>>>

    /**
     * 观看dj获取红包的领取信息
     */
    @POST("/reward/dj_duration_prize_info")
    fun getWatchDJDurationPrizeInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards CommonPrizeResult>>

    /**
     * 观看dj获取红包的领取数据
     */
    @POST("/reward/dj_duration_prize")
    fun getWatchDJDurationPrize(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Double?>>

    /**
     * 观看dj获取红包的timer
     */
    @POST("/reward/timer")
    fun watchDJTimerReward(@Body req: TimerRewardReq) : Observable<BaseRsp<@JvmSuppressWildcards Double?>>





    /**
     * 已观看的短剧
     */
    @POST("/reward/watched")
    fun getMyWatchedDramaId(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards List<Int>>>



    /**
     * 获取其他福利的奖励信息
     */
    @POST("/reward/other_prize_info")
    fun getOtherPrizeInfo(@Body req: PrizeType) : Observable<BaseRsp<@JvmSuppressWildcards CommonPrizeResult>>

    /**
     * 领取其他福利的待领取
     */
    @POST("/reward/other_prize")
    fun getOtherPrize(@Body req: PrizeType) : Observable<BaseRsp<@JvmSuppressWildcards Double?>>




    /**
     * 获取play again的奖励信息
     */
    @POST("/reward/reward_play_again_info")
    fun getRewardPlayAgainInfo(@Body req: Int) : Observable<BaseRsp<@JvmSuppressWildcards PlayAgainInfo?>>

    /**
     * 领取play again的数据
     */
    @POST("/reward/reward_play_again_prize")
    fun prizeRewardPlayAgain(@Body req: EcpmInfoReq) : Observable<BaseRsp<@JvmSuppressWildcards Any?>>





    /**
     * 获取任务中心的信息
     */
    @POST("/reward/earn_center")
    fun getEarnCenterInfo(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards List<EarnCenterTaskInfo>>>


}

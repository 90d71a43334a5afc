/*
 * Declares the Retrofit endpoints for user messages: a paged list of messages, clearing the unread
 * mark and checking whether anything is unread. Each call is a POST whose reply comes back through
 * an RxJava Observable.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths begin with a slash, so Retrofit resolves them against the host root of its base URL.
 */
interface MessageService {
    /**
     * 获取消息
     */
    @POST("/msg/list")
    fun getUserMessages(@Body req: GetUserMessagesReq) : Observable<BasePageRsp<UserMessage>>

    /**
     * 清除未读标识
     */
    @POST("/msg/set_read")
    fun setUserMessagesRead(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Any?>>

    /**
     * 是否有未读消息
     */
    @POST("/msg/unread_check")
    fun checkUserMessagesUnread(@Body req: String = "") : Observable<BaseRsp<@JvmSuppressWildcards Boolean>>


}

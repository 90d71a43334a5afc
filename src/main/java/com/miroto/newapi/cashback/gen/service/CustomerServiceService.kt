/*
 * Declares the customer-service endpoints for Retrofit. Two calls create feedback or replies and
 * return an untyped payload. The feedback list is paged through BasePageRsp, while replies and FAQ
 * entries come back as plain lists inside BaseRsp. Nothing is sent until the Observable is
 * subscribed.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReplyReq
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FaqItem
import com.miroto.newapi.cashback.gen.models.FeedbackItem
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import com.miroto.newapi.cashback.gen.models.GetFaqListReq
import com.miroto.newapi.cashback.gen.models.GetFeedbackListReq

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface CustomerServiceService {
    @POST("/customerservice/feedback_create")
    fun createFeedback(
        @Body req: CreateFeedbackReq
    ): Observable<BaseRsp<Any>>

    /**
     * Only the wrapper is meaningful here, because the payload type is Any.
     */
    @POST("/customerservice/feedback_reply_create")
    fun createFeedbackReply(
        @Body req: CreateFeedbackReplyReq
    ): Observable<BaseRsp<Any>>

    @POST("/customerservice/feedback_list")
    fun getFeedbackList(
        @Body req: GetFeedbackListReq
    ): Observable<BasePageRsp<FeedbackItem>>

    /**
     * A bare Long is the entire body, not a wrapper object. The result is a whole list rather than
     * a page, so there is no paging state to track.
     */
    @POST("/customerservice/feedback_replies_list")
    fun getFeedbackReplies(
        @Body req: Long
    ): Observable<BaseRsp<List<FeedbackReplyItem>>>

    @POST("/customerservice/faq_list")
    fun getFaqList(
        @Body req: GetFaqListReq
    ): Observable<BaseRsp<List<FaqItem>>>
}

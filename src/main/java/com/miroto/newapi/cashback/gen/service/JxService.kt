/*
 * Declares the Jx endpoints for Retrofit, each a POST returning an RxJava Observable. Listing
 * calls for watch history, favourites, recommendations, category, search and the generic drama
 * query all return BasePageRsp of JxDramaDTO, so one paging handler can serve them. Lock status
 * and detail take a bare Long body and return full lists. The write calls for watch, unlock and
 * favour return an untyped payload.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.FavorDramaReq
import com.miroto.newapi.cashback.gen.models.JxDramaByCategoryReq
import com.miroto.newapi.cashback.gen.models.JxDramaByRecomandReq
import com.miroto.newapi.cashback.gen.models.JxDramaBySearchReq
import com.miroto.newapi.cashback.gen.models.JxDramaDTO
import com.miroto.newapi.cashback.gen.models.JxDramaDetailDTO
import com.miroto.newapi.cashback.gen.models.JxDramaLockStatus
import com.miroto.newapi.cashback.gen.models.JxDramaReq
import com.miroto.newapi.cashback.gen.models.JxTagMap
import com.miroto.newapi.cashback.gen.models.PageFavorDramaReq
import com.miroto.newapi.cashback.gen.models.PageWatchDramaReq
import com.miroto.newapi.cashback.gen.models.UnlockDramaReq
import com.miroto.newapi.cashback.gen.models.WatchDramaReq

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface JxService {
    @POST("/jx/drama_watch_list")
    fun pageWatchDrama(
        @Body req: PageWatchDramaReq
    ): Observable<BasePageRsp<JxDramaDTO>>

    @POST("/jx/drama_favor_list")
    fun pageFavorDrama(
        @Body req: PageFavorDramaReq
    ): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * A bare Long forms the whole body. The statuses come back as one unpaged list.
     */
    @POST("/jx/drama_lock_status")
    fun getDramaLockStatuses(
        @Body req: Long
    ): Observable<BaseRsp<List<JxDramaLockStatus>>>

    /**
     * With no argument, Kotlin supplies an empty string, so a body is always present.
     */
    @POST("/jx/tag_map")
    fun getJxTagMapConfig(
        @Body req: String = ""
    ): Observable<BaseRsp<List<JxTagMap>>>

    /**
     * Only the wrapper matters, because the payload is typed Any. The same holds for
     * setUnlockDrama and favorDrama below.
     */
    @POST("/jx/drama_watch")
    fun watchDrama(
        @Body req: WatchDramaReq
    ): Observable<BaseRsp<Any>>

    @POST("/jx/drama_unlock")
    fun setUnlockDrama(
        @Body req: UnlockDramaReq
    ): Observable<BaseRsp<Any>>

    @POST("/jx/drama_favor")
    fun favorDrama(
        @Body req: FavorDramaReq
    ): Observable<BaseRsp<Any>>

    /**
     * Shares the BasePageRsp of JxDramaDTO result with the other listing calls, differing only in
     * the request type.
     */
    @POST("/jx/drama_by_recommend")
    fun requestRecommendDrama(
        @Body req: JxDramaByRecomandReq
    ): Observable<BasePageRsp<JxDramaDTO>>

    @POST("/jx/drama_by_category")
    fun requestDramaByCategory(
        @Body req: JxDramaByCategoryReq
    ): Observable<BasePageRsp<JxDramaDTO>>

    @POST("/jx/drama_by_search")
    fun searchDrama(
        @Body req: JxDramaBySearchReq
    ): Observable<BasePageRsp<JxDramaDTO>>

    /**
     * Takes a bare Long like getDramaLockStatuses and returns a list of detail objects, not a
     * page.
     */
    @POST("/jx/drama_detail")
    fun requestDramaDetail(
        @Body req: Long
    ): Observable<BaseRsp<List<JxDramaDetailDTO>>>

    /**
     * Shares the paged JxDramaDTO result with the other listing calls.
     */
    @POST("/jx/drama")
    fun requestDrama(
        @Body req: JxDramaReq
    ): Observable<BasePageRsp<JxDramaDTO>>
}

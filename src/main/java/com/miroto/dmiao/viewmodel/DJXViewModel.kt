package com.miroto.dmiao.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.model.CommonDrama
import app.ads.model.ListUiState
import app.launch.AppSession
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.models.FavorDramaReq
import com.miroto.newapi.cashback.gen.models.JxDramaByCategoryReq
import com.miroto.newapi.cashback.gen.models.JxDramaByRecomandReq
import com.miroto.newapi.cashback.gen.models.JxDramaBySearchReq
import com.miroto.newapi.cashback.gen.models.JxTagMap
import com.miroto.newapi.cashback.gen.models.PageFavorDramaReq
import com.miroto.newapi.cashback.gen.models.PageWatchDramaReq
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One drama list (recommendations, watch history, favourites, a square channel, search results).
 * Each page merges a page of the drama SDK (DJX) and a page of the app's own catalogue (Jx) into
 * CommonDrama items: a refresh replaces the items, a load-more appends them, and hasMore turns
 * false once a page comes back empty from both sources.
 */
class DJXViewModel : ViewModel() {
    private val state = MutableStateFlow(ListUiState())
    val uiState: StateFlow<ListUiState> = state.asStateFlow()

    var hasMore by mutableStateOf(true)
        private set

    private var tags by mutableStateOf(emptyList<JxTagMap>())
    private var page = 1
    private var job: Job? = null

    fun tagMaps(): List<JxTagMap> = tags

    fun loadRecommend(refresh: Boolean) = load(refresh, FetchRecommendCoroutine(this))

    fun loadHistory(refresh: Boolean) = load(refresh, FetchHistoryCoroutine(this))

    /** The favourites ("在追"), the second tab of my videos. */
    fun loadSecondTabList(refresh: Boolean) = load(refresh) { fetchFavorites() }

    fun loadDramas(isRefresh: Boolean, tabName: String, similarLabel: String) =
        load(isRefresh) { FetchDramasCoroutine(this@DJXViewModel, tabName, similarLabel, page)(it) }

    /** Search; a blank keyword asks nothing and shows an empty list. */
    fun loadSearch(isRefresh: Boolean, keywords: String) =
        load(isRefresh, FetchDramasByKeyCoroutine(this, keywords.trim()))

    /** Clears the watch history, then shows the (now empty) history again. */
    fun clearHistory() {
        viewModelScope.launch {
            ClearAction(this@DJXViewModel)(this)
            loadHistory(true)
        }
    }

    fun loadSquareTags() {
        viewModelScope.launch {
            @Suppress("UNCHECKED_CAST")
            tags = suspendCancellableCoroutine<Any> { c ->
                c.subscribe(AppSession.jxService.getJxTagMapConfig(), BaseRspHandler(c), ErrorLogHandler(c))
            } as List<JxTagMap>
        }
    }

    fun toggleDjxDrama(id: Long, index: Int, favor: Boolean, callback: (Boolean) -> Unit) {
        DJXSdk.service()?.favorDrama(id, index, favor, DJXCallbackAdapter(callback))
    }

    fun toggleJxDrama(id: Long, index: Int, favor: Boolean, callback: (Boolean) -> Unit) {
        AppSession.jxService.favorDrama(FavorDramaReq(id, favor)).iOToMain()
            .subscribe(ForwardSuccess(callback), ForwardFailure(callback))
    }

    private fun load(refresh: Boolean, fetch: suspend (CoroutineScope) -> Any?) {
        if (!refresh && (!hasMore || job?.isActive == true)) return
        job?.cancel()
        if (refresh) page = 1
        state.update { it.copy(isRefreshing = refresh, isLoadingMore = !refresh, isError = false) }
        job = viewModelScope.launch {
            @Suppress("UNCHECKED_CAST")
            val result = runCatching { fetch(this) as List<CommonDrama> }
                .onFailure { if (it is CancellationException) throw it } // a newer load took over
            val items = result.getOrDefault(emptyList())
            if (result.isSuccess) {
                hasMore = items.isNotEmpty()
                page++
            }
            state.update {
                it.copy(
                    items = if (refresh) items else (it.items + items).distinctBy(MapItemValue),
                    isRefreshing = false, isLoadingMore = false,
                    isError = result.isFailure, hasRequested = true
                )
            }
        }
    }

    /** The DJX half (none while the SDK has not started) followed by the Jx half. */
    private suspend fun merge(
        djx: IDJXService.(CancellableContinuation<List<CommonDrama>>) -> Unit,
        jx: (CancellableContinuation<List<CommonDrama>>) -> Unit,
    ): List<CommonDrama> =
        (DJXSdk.service()?.let { s -> suspendCancellableCoroutine { s.djx(it) } } ?: emptyList()) +
            suspendCancellableCoroutine(jx)

    internal suspend fun fetchRecommend(): Any? = merge(
        { requestAllDramaByRecommend(page, PAGE_SIZE, RecommendListCallback(it)) },
        { it.subscribe(AppSession.jxService.requestRecommendDrama(JxDramaByRecomandReq(page, PAGE_SIZE)), ResumeWithRows(it), LogErrorResumeEmpty(it)) }
    )

    internal suspend fun fetchHistory(): Any? = merge(
        { getDramaHistory(page, PAGE_SIZE, HistoryListCallback(it)) },
        { it.subscribe(AppSession.jxService.pageWatchDrama(PageWatchDramaReq(page, PAGE_SIZE)), ResumeWithDramaRows(it), LogErrorResumeEmptyHistory(it)) }
    ).sortedWith(DescendingValueComparator())

    private suspend fun fetchFavorites(): List<CommonDrama> = merge(
        { getFavorList(page, PAGE_SIZE, FavorListCallback(it)) },
        { it.subscribe(AppSession.jxService.pageFavorDrama(PageFavorDramaReq(page, PAGE_SIZE)), ResumeWithFavorRows(it), LogErrorResumeEmptyFavor(it)) }
    ).sortedWith(DescendingComparator())

    /**
     * One page of a square channel (广场, 男频, 女频) narrowed to a label ("全部" for all; on 广场
     * that is every drama of both sources, asked of Jx as a category query with no tags). On 广场 a
     * label is one of tagMaps(): its pangle category on DJX and its baichuan tags on Jx; on the
     * other channels the label (or, for "全部", the channel) is both the DJX category and the Jx tag.
     */
    internal suspend fun fetchDramas(category: String, type: String, page: Int): Any? {
        val all = type == ALL
        if (category == SQUARE && all) return merge(
            { requestAllDrama(page, PAGE_SIZE, true, AllDramaListCallback(it)) },
            { it.subscribe(AppSession.jxService.requestDramaByCategory(JxDramaByCategoryReq(emptyList(), page, PAGE_SIZE)), ResumeWithAllRows(it), LogErrorResumeEmptyAll(it)) }
        )
        val tag = tags.firstOrNull { it.display == type }.takeIf { category == SQUARE }
        val djxCategory = tag?.pangle ?: if (all) category else type
        val jxTags = tag?.baichuan ?: listOf(djxCategory)
        return merge(
            { requestDramaByCategory(djxCategory, page, PAGE_SIZE, 1, DramaListCallback(it)) },
            { it.subscribe(AppSession.jxService.requestDramaByCategory(JxDramaByCategoryReq(jxTags, page, PAGE_SIZE)), DramaPageMapper(it), LogErrorResume(it)) }
        )
    }

    internal suspend fun fetchDramasByKey(keyword: String): Any? {
        if (keyword.isEmpty()) return emptyList<CommonDrama>()
        return merge(
            { searchDrama(keyword, true, page, PAGE_SIZE, SearchDramaListCallback(it)) },
            { it.subscribe(AppSession.jxService.searchDrama(JxDramaBySearchReq(keyword, page, PAGE_SIZE)), SearchPageMapper(it), LogErrorResumeWithoutToast(it)) }
        )
    }

    /** Clears the DJX watch history (the backend keeps no clearable Jx history). */
    internal suspend fun clearDramaHistory(): Any? =
        DJXSdk.service()?.let { s -> suspendCancellableCoroutine<Any?> { s.clearDramaHistory(PlainListCallback(it)) } }

    /** Subscribes on IO, answers on the main thread, and disposes when the coroutine is cancelled. */
    private fun <T> CancellableContinuation<*>.subscribe(
        source: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit
    ) {
        val disposable: Disposable = source.iOToMain().subscribe({ onNext(it) }, { onError(it) })
        invokeOnCancellation { disposable.dispose() }
    }

    companion object {
        const val PAGE_SIZE = 20
        private const val SQUARE = "广场"
        private const val ALL = "全部"
    }
}

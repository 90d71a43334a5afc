/*
 * Drives the customer-service feedback screens: sending a new report, paging through past reports
 * of the current category, and reading or adding to one report's reply thread. Every request is an
 * Rx call passed through iOToMain and held in one CompositeDisposable that onCleared clears. The
 * list lives in a StateFlow of FeedbackListState plus a private page counter that only moves on
 * success. The selected report id and its replies are Compose state, and requestReply and
 * recordReply both act on whatever id selectedFeedbackId holds when they are called.
 */
package com.miroto.dmiao.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.core.ToastUtils
import app.launch.AppSession
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.enums.FAQType
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReplyReq
import com.miroto.newapi.cashback.gen.models.CreateFeedbackReq
import com.miroto.newapi.cashback.gen.models.FeedbackItem
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import com.miroto.newapi.cashback.gen.models.GetFeedbackListReq
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class FeedbackListState(
    val items: List<FeedbackItem> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isNoMore: Boolean = false,
    val isError: Boolean = false,
)

/**
 * Feedback form, history and reply thread against CustomerServiceService. The category index
 * (0 gold, 1 withdraw, 2 account) is one state, read by the form as feedbackType and set by the
 * host through categoryIndex(); the history lists that category.
 */
class FeedbackViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * feedbackType and categoryIndex() both return this same object, and nothing in this class
     * reloads the list when it changes.
     */
    private val category = mutableIntStateOf(0)
    val feedbackType: MutableIntState get() = category
    fun categoryIndex(): MutableIntState = category

    private val state = MutableStateFlow(FeedbackListState())
    val uiState: StateFlow<FeedbackListState> = state
    /**
     * Last page loaded successfully; it is 0 before any load, so the first load(false) asks for
     * page 1.
     */
    private var page = 0
    /**
     * True only when no load is running and the last answer reported more rows; load itself does
     * not consult this.
     */
    val canLoadMore: Boolean get() = !state.value.isNoMore && !state.value.isRefreshing && !state.value.isLoadingMore

    val selectedFeedbackId = mutableLongStateOf(0L)
    var replies by mutableStateOf(listOf<FeedbackReplyItem>())

    /**
     * Any index other than 0 or 1, negatives included, falls to AccountIssue.
     */
    private fun faqType() = when (category.intValue) {
        0 -> FAQType.GoldIssue
        1 -> FAQType.WithdrawalIssue
        else -> FAQType.AccountIssue
    }

    /**
     * onSuccess runs only when the backend reports success; a failed response or an error shows a
     * toast instead.
     */
    fun submitFeedback(content: String, onSuccess: () -> Unit) {
        disposables.add(
            AppSession.customerServiceService.createFeedback(CreateFeedbackReq(faqType(), content))
                .iOToMain()
                .subscribe(
                    { rsp ->
                        if (rsp.isSuccess) onSuccess() else ToastUtils.showToast(rsp.msg)
                    },
                    { t ->
                        Log.error(t)
                        ToastUtils.showToast(t.message)
                    },
                )
        )
    }

    fun load(isRefresh: Boolean) {
        // Example: after pages 1 and 2 have loaded, load(false) asks for page 3 and load(true) for
        // page 1.
        val next = if (isRefresh) 1 else page + 1
        // Clears isError and marks which kind of load is running before the request goes out.
        state.value = state.value.copy(isRefreshing = isRefresh, isLoadingMore = !isRefresh, isError = false)
        disposables.add(
            AppSession.customerServiceService.getFeedbackList(GetFeedbackListReq(faqType(), next, PAGE_SIZE))
                .iOToMain()
                .subscribe(
                    { rsp ->
                        if (rsp.isSuccess) {
                            // page advances only here, so a failed request retries the same page
                            // next time.
                            page = next
                            val rows = rsp.rows?.toList().orEmpty()
                            // A fresh FeedbackListState resets both loading flags and isError; a
                            // refresh replaces the rows and a later page appends them.
                            state.value = FeedbackListState(
                                items = if (isRefresh) rows else state.value.items + rows,
                                isNoMore = !rsp.hasNext,
                            )
                        } else {
                            failed()
                        }
                    },
                    { t -> Log.error(t); failed() },
                )
        )
    }

    private fun failed() {
        // Keeps the current items and page.
        state.value = state.value.copy(isRefreshing = false, isLoadingMore = false, isError = true)
    }

    /** Loads the selected feedback's thread; the callback runs on failure too (with false). */
    fun requestReply(onSuccess: (hasReply: Boolean) -> Unit) {
        disposables.add(
            AppSession.customerServiceService.getFeedbackReplies(selectedFeedbackId.longValue)
                .iOToMain()
                .subscribe(
                    { rsp ->
                        if (rsp.isSuccess) {
                            // Replaces the whole thread; on a failed response the previous replies
                            // stay.
                            replies = rsp.busParam.orEmpty()
                        } else {
                            ToastUtils.showToast(rsp.msg)
                        }
                        // True only for a successful answer with a non-empty thread.
                        onSuccess(rsp.isSuccess && replies.isNotEmpty())
                    },
                    { t ->
                        Log.error(t)
                        ToastUtils.showToast(t.message)
                        onSuccess(false)
                    },
                )
        )
    }

    /**
     * Success is silent and the thread is not reloaded by this call.
     */
    fun recordReply(content: String) {
        disposables.add(
            AppSession.customerServiceService
                .createFeedbackReply(CreateFeedbackReplyReq(selectedFeedbackId.longValue, content))
                .iOToMain()
                .subscribe(
                    { rsp -> if (!rsp.isSuccess) ToastUtils.showToast(rsp.msg) },
                    { t -> Log.error(t); ToastUtils.showToast(t.message) },
                )
        )
    }

    override fun onCleared() {
        // Disposing pending subscriptions keeps their callbacks from touching state after the
        // ViewModel is gone.
        disposables.clear()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

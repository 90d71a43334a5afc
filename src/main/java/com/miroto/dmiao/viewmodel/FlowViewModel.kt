/*
 * Pages the user's account flow for one FlowShowType into a StateFlow of FlowListState, replacing
 * rows on page 1 and appending later pages. The page counter and the more flag are private fields
 * that change only on a successful response. hasRequested turns true after the first answer of
 * either kind, so a screen can tell a list not yet asked for from an empty one.
 */
package com.miroto.dmiao.viewmodel

import androidx.lifecycle.ViewModel
import app.launch.AppSession
import com.miroto.base2.extentions.Log
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.enums.FlowShowType
import com.miroto.newapi.cashback.gen.models.GetUserAccountFlowReq
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class FlowListState(
    val items: List<UserAccountFlowRsp> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isError: Boolean = false,
    val hasRequested: Boolean = false,
)

/** One page of the wallet flow (income or expense) from AccountService.getUserAccountFlow. */
class FlowViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val state = MutableStateFlow(FlowListState())
    /**
     * 0 before any load, so the first setFlowVisible(true, …) asks for page 1 and is treated as a
     * refresh.
     */
    private var page = 0
    /**
     * Changing it emits nothing through the state flow; read it with hasMore().
     */
    private var more = true

    fun flowState(): StateFlow<FlowListState> = state

    fun hasMore(): Boolean = more

    /** [nextPage] true loads the page after the last one loaded (the first at the start); false reloads from page 1. */
    fun setFlowVisible(nextPage: Boolean, type: FlowShowType) {
        // Example: after page 3, nextPage true gives 4 and false gives 1. The type is not stored,
        // so a later page of another type is appended to the current rows.
        val target = if (nextPage) page + 1 else 1
        state.value = state.value.copy(isRefreshing = target == 1, isLoadingMore = target > 1, isError = false)
        disposables.add(
            AppSession.accountService.getUserAccountFlow(GetUserAccountFlowReq(target, PAGE_SIZE, type))
                .iOToMain()
                .subscribe(
                    { rsp ->
                        if (rsp.isSuccess) {
                            page = target
                            more = rsp.hasNext
                            val rows = rsp.rows?.toList().orEmpty()
                            // A new FlowListState clears both loading flags and isError.
                            state.value = FlowListState(
                                items = if (target == 1) rows else state.value.items + rows,
                                hasRequested = true,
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
        // page and more stay as they were, so calling again retries the same page.
        state.value = state.value.copy(isRefreshing = false, isLoadingMore = false, isError = true, hasRequested = true)
    }

    override fun onCleared() {
        disposables.clear()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

/*
 * Keeps a paged list of the user's messages in a StateFlow of MessageUiState, with the last loaded
 * page and the server's hasNext flag as private fields. loadMessages refuses overlapping calls by
 * checking the loading flags, and only a successful response with rows moves page and hasNext.
 */
package com.miroto.dmiao.viewmodel

import androidx.lifecycle.ViewModel
import app.launch.AppSession
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.models.GetUserMessagesReq
import com.miroto.newapi.cashback.gen.models.UserMessage
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class MessageUiState(
    val items: List<UserMessage> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isError: Boolean = false,
    val hasRequested: Boolean = false,
)

/**
 * The user's messages, a page at a time (pages are 1-based).
 */
class MessageViewModel : ViewModel() {
    private val state = MutableStateFlow(MessageUiState())
    private val disposables = CompositeDisposable()
    private var page = 0
    private var hasNext = true

    fun uiState(): StateFlow<MessageUiState> = state

    /**
     * Reflects the last successful page; true before any load.
     */
    fun canLoadMore(): Boolean = hasNext

    /**
     * isRefresh reloads the first page; otherwise the next page is appended. A call while a load
     * runs, or for more when there is no next page, is ignored.
     */
    fun loadMessages(isRefresh: Boolean) {
        val s = state.value
        // Example: with page 2 loaded and hasNext false, loadMessages(false) returns at once,
        // while loadMessages(true) still reloads page 1.
        if (s.isRefreshing || s.isLoadingMore || (!isRefresh && !hasNext)) return
        val next = if (isRefresh) 1 else page + 1
        // hasRequested is set before the answer arrives and is never reset.
        state.value = s.copy(isRefreshing = isRefresh, isLoadingMore = !isRefresh, isError = false, hasRequested = true)
        disposables.add(
            AppSession.messageService.getUserMessages(GetUserMessagesReq(next, PAGE_SIZE))
                .iOToMain()
                .subscribe({ rsp ->
                    val rows = rsp.rows
                    // A success with null rows counts as an error and leaves page unchanged.
                    if (rsp.isSuccess && rows != null) {
                        page = next
                        hasNext = rsp.hasNext
                        // Appends to the items of the state as it is when the answer arrives.
                        val items = if (isRefresh) rows.toList() else state.value.items + rows
                        state.value = state.value.copy(items = items, isRefreshing = false, isLoadingMore = false)
                    } else {
                        state.value = state.value.copy(isRefreshing = false, isLoadingMore = false, isError = true)
                    }
                }, {
                    // The throwable is not logged; only isError is raised.
                    state.value = state.value.copy(isRefreshing = false, isLoadingMore = false, isError = true)
                })
        )
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

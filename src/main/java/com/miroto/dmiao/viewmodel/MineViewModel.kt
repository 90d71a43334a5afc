/*
 * Holds the unread-message dot for the mine tab and marks messages read; both requests ignore
 * errors.
 */
package com.miroto.dmiao.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.launch.AppSession
import com.miroto.base2.extentions.iOToMain
import io.reactivex.disposables.CompositeDisposable

/**
 * The mine tab's own state: whether unread messages wait (the toolbar's red dot).
 */
class MineViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    /** null until the first check answers. */
    var hasNewMessage by mutableStateOf<Boolean?>(null)

    /**
     * Only a successful answer sets the flag; a null busParam counts as false, and errors leave
     * the previous value.
     */
    fun refresh() {
        disposables.add(
            AppSession.messageService.checkUserMessagesUnread()
                .iOToMain()
                .subscribe({ rsp -> if (rsp.isSuccess) hasNewMessage = rsp.busParam == true }, {})
        )
    }

    /**
     * Fire-and-forget; hasNewMessage changes only through refresh.
     */
    fun markMessagesRead() {
        disposables.add(AppSession.messageService.setUserMessagesRead().iOToMain().subscribe({}, {}))
    }

    override fun onCleared() {
        disposables.clear()
    }
}

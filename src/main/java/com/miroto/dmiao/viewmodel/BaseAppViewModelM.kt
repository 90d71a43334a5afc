package com.miroto.dmiao.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * An application view model whose Rx subscriptions end with it. disposeBags and
 * compositeDisposable are one bag under the two names its callers use.
 */
open class BaseAppViewModelM(application: Application) : AndroidViewModel(application) {
    val disposeBags = CompositeDisposable()

    val compositeDisposable: CompositeDisposable get() = disposeBags

    override fun onCleared() {
        disposeBags.clear()
        super.onCleared()
    }
}

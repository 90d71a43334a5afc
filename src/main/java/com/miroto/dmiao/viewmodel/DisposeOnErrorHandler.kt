/*
 * Error callback that disposes the held Disposable on any Throwable, without reading the
 * Throwable.
 */
package com.miroto.dmiao.viewmodel

import io.reactivex.disposables.Disposable

class DisposeOnErrorHandler(
    private val disposable: Disposable
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        disposable.dispose()
    }
}

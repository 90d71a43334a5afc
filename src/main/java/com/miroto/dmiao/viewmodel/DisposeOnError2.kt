/*
 * On any error, disposes the held Disposable; the Throwable itself is ignored.
 */
package com.miroto.dmiao.viewmodel

import io.reactivex.disposables.Disposable

private class DisposeOnError2(val disposable: Disposable) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        disposable.dispose()
    }
}

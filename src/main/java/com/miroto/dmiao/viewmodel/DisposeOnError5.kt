/*
 * Error handler that disposes the held Disposable on any throwable; the throwable itself is
 * ignored.
 */
package com.miroto.dmiao.viewmodel

import io.reactivex.disposables.Disposable

internal class DisposeOnError5(
    private val disposable: Disposable,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        disposable.dispose()
    }
}

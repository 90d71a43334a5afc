/*
 * Disposes the held Disposable when invoked with an error, without reading the error.
 */
package com.miroto.dmiao.viewmodel

import io.reactivex.disposables.Disposable

internal class DisposeOnErrorAlt(
    private val disposable: Disposable,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        disposable.dispose()
    }
}

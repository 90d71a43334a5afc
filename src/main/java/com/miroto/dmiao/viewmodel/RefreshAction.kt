/*
 * Suspend function object that calls model.refresh() and returns its result as is.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

class RefreshAction(private val model: DJXViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return model.refresh()
    }
}

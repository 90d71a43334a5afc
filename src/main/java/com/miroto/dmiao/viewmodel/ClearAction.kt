package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend wrapper that calls model.clearDramaHistory() and returns its result as is.
 */
class ClearAction(private val model: DJXViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return model.clearDramaHistory()
    }
}

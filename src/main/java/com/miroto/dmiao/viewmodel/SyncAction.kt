/*
 * Suspend function object that calls model.sync() and returns its result as is.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

class SyncAction(private val model: DJXViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return model.sync()
    }
}

/*
 * A suspend lambda that ignores its scope and returns whatever the model's fetchHistory produces.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FetchHistoryCoroutine(
    private val model: DJXViewModel,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        model.fetchHistory()
}

package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FetchDramasByKeyCoroutine(
    private val model: DJXViewModel,
    private val keyword: String,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is unused; the keyword goes to fetchDramasByKey unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        model.fetchDramasByKey(keyword)
}

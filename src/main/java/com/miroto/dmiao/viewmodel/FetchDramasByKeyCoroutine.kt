package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FetchDramasByKeyCoroutine(
    private val model: DJXViewModel,
    private val category: String,
    private val keyword: String,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is unused; category and keyword go to fetchDramasByKey unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        model.fetchDramasByKey(category, keyword)
}

/*
 * A suspend lambda that ignores its scope and passes the stored category, type and page unchanged
 * to fetchDramas, returning the result as Any?.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FetchDramasCoroutine(
    private val model: DJXViewModel,
    private val category: String,
    private val type: String,
    private val page: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        model.fetchDramas(category, type, page)
}

/*
 * A suspend lambda that returns the result of fetchRecommend on the stored model, without using
 * the scope.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FetchRecommendCoroutine(
    private val model: DJXViewModel,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        model.fetchRecommend()
}

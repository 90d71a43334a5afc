/*
 * Suspend function object that calls model.report() and returns its result as is.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

class ReportAction(private val model: DJXViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return model.report()
    }
}

/*
 * Suspend function object that passes the enabled flag fixed at construction to model.toggleLoad
 * and returns its result.
 */
package com.miroto.dmiao.viewmodel

import kotlinx.coroutines.CoroutineScope

class ToggleLoadAction(
    private val model: DJXViewModel,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return model.toggleLoad(enabled)
    }
}

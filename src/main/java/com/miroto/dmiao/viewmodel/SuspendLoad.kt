/*
 * Suspending wrapper that passes key to the view model's load and returns its result.
 */
package com.miroto.dmiao.viewmodel

internal suspend fun DJXViewModel.SuspendLoad(key: String): Any? {
    return load(key)
}

/*
 * Suspending wrapper that passes key and fromStart to loadWithFlag and returns its result
 * unchanged.
 */
package com.miroto.dmiao.viewmodel

internal suspend fun DJXViewModel.SuspendLoadWithFlag(key: String, fromStart: Boolean): Any? {
    return loadWithFlag(key, fromStart)
}

/*
 * Suspending wrapper that returns the view model's fetch result unchanged.
 */
package com.miroto.dmiao.viewmodel

internal suspend fun DJXViewModel.SuspendFetch(): Any? {
    return fetch()
}

/*
 * Measures the total cache size and writes it, formatted for display, into the state shown on the
 * clear-cache row.
 */
package app.withdraw

import android.content.Context
import androidx.compose.runtime.MutableState
import app.util.CacheUtil

class LoadCacheSizeCoroutine(
    private val context: Context,
    private val cacheSizeText: MutableState<String>
) {
    suspend fun invokeSuspend() {
        cacheSizeText.value = CacheUtil.formatSize(CacheUtil.totalCacheSize(context))
    }
}

/*
 * Clears the cache and re-measures it on the caller's dispatcher (IO when started by
 * ClearCacheAction). It then switches to Main so UpdateCacheSizeCoroutine writes the Compose
 * states there.
 */
package app.withdraw

import android.content.Context
import androidx.compose.runtime.MutableState
import app.util.CacheUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearCacheCoroutine(
    private val context: Context,
    private val cacheSizeText: MutableState<String>,
    private val clearing: MutableState<Boolean>
) {
    suspend fun invokeSuspend() {
        CacheUtil.clearCache(context)
        val newSize = CacheUtil.totalCacheSize(context)
        withContext(Dispatchers.Main) {
            UpdateCacheSizeCoroutine(newSize, cacheSizeText, clearing).invokeSuspend()
        }
    }
}

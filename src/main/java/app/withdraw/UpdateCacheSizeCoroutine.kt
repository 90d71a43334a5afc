/*
 * Final step of a cache clear, run on Main. It shows a done label when nothing remains, otherwise
 * the formatted leftover size, and then allows clearing again.
 */
package app.withdraw

import androidx.compose.runtime.MutableState
import app.util.CacheUtil

class UpdateCacheSizeCoroutine(
    private val newSize: Long,
    private val cacheSizeText: MutableState<String>,
    private val clearing: MutableState<Boolean>
) {
    suspend fun invokeSuspend() {
        cacheSizeText.value = if (newSize == 0L) "清理完毕" else CacheUtil.formatSize(newSize)
        clearing.value = false
    }
}

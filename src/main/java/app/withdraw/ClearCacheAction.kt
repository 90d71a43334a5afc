/*
 * Starts a cache clear from a click. It sets the shared clearing flag and shows an in-progress
 * label, then hands the work to ClearCacheCoroutine on an IO coroutine, which later resets both
 * states.
 */
package app.withdraw

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearCacheAction(
    private val clearing: MutableState<Boolean>,
    private val cacheSizeText: MutableState<String>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // clearing blocks repeat taps until UpdateCacheSizeCoroutine resets it once clearing
        // finishes.
        if (!clearing.value) {
            clearing.value = true
            cacheSizeText.value = "清理中..."
            CoroutineScope(Dispatchers.IO).launch {
                ClearCacheCoroutine(context, cacheSizeText, clearing).invokeSuspend()
            }
        }
    }
}

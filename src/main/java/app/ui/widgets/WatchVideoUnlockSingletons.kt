/*
 * Holds one composable lambda that wraps WatchVideoUnlockContent.
 */
package app.ui.widgets

import androidx.compose.runtime.Composable

object WatchVideoUnlockSingletons {
    val watchVideoUnlockLambda = @Composable { WatchVideoUnlockContent() }
}

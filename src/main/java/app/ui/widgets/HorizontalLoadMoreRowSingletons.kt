/*
 * Creates the horizontal row's spinner lambda once and returns that same instance to every caller.
 */
package app.ui.widgets

import androidx.compose.runtime.Composable

object HorizontalLoadMoreRowSingletons {
    private val loadingIndicatorLambda: @Composable () -> Unit = {
        HorizontalLoadMoreRowContent.invoke()
    }

    fun getLoadingIndicatorLambda(): @Composable () -> Unit = loadingIndicatorLambda
}

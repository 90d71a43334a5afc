/*
 * Holds one composable lambda that wraps VerticalLoadMoreContent.
 */
package app.ui.widgets

import androidx.compose.runtime.Composable

object VerticalLoadMoreSingletons {
    val verticalLoadMoreLambda = @Composable { VerticalLoadMoreContent() }
}

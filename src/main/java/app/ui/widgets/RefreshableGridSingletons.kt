/*
 * Holds two lambdas for a lazy grid, a loading item and a top icon, each created once so every
 * getter call returns the same instance.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

object RefreshableGridSingletons {
    /**
     * The grid item scope receiver is passed straight through to the loading renderer.
     */
    private val gridItemLambda: @Composable LazyGridItemScope.() -> Unit = {
        RefreshableGridItemLoading.renderGridItem(this)
    }

    private val gridTopIconLambda: @Composable () -> Unit = {
        RefreshableGridTopIcon.invoke()
    }

    fun getGridItemLambda(): @Composable LazyGridItemScope.() -> Unit = gridItemLambda

    fun getGridTopIconLambda(): @Composable () -> Unit = gridTopIconLambda
}

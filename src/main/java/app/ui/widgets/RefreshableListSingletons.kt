/*
 * Holds two lambdas for a lazy list, a loading item and a top icon, each created once so every
 * getter call returns the same instance.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object RefreshableListSingletons {
    /**
     * The lazy item scope receiver is passed straight through to the loading renderer.
     */
    private val listItemLambda: @Composable LazyItemScope.() -> Unit = {
        RefreshableListItemLoading.renderListItem(this)
    }

    private val listTopIconLambda: @Composable () -> Unit = {
        RefreshableListTopIcon.invoke()
    }

    fun getListItemLambda(): @Composable LazyItemScope.() -> Unit = listItemLambda

    fun getListTopIconLambda(): @Composable () -> Unit = listTopIconLambda
}

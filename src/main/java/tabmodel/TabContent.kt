package tabmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * What a tab shows. The pager's `when` over it stays exhaustive.
 */
sealed class TabContent {
    class ComposableTabContent(val composable: @Composable (MutableState<Boolean>) -> Unit) : TabContent()
}

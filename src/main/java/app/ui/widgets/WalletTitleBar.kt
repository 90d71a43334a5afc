package app.ui.widgets

import androidx.compose.runtime.Composable

/** The wallet pages' title bar: a centred title with a back button. */
object WalletTitleBar {
    @Composable
    fun Show(title: String, onBack: () -> Unit) {
        centerTitleTopBar(title, onBackClick = onBack)
    }

    @Composable
    operator fun invoke(title: String, onBack: () -> Unit) = Show(title, onBack)
}

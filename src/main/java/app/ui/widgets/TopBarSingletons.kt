package app.ui.widgets

import androidx.compose.runtime.Composable

/** Navigation icon: get the back icon. */
val backIconLambda: @Composable () -> Unit = {
    BackIcon()
}

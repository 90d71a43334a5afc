/*
 * Holds one share option: its title, icon drawable and click action.
 */
package app.ui.widgets

import androidx.annotation.DrawableRes

data class ShareModel(
    val title: String,
    @DrawableRes val imgRes: Int,
    val action: () -> Unit,
)

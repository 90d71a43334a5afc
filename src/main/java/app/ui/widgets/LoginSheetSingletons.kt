/*
 * Builds the login button label as one RowScope lambda, created once, which passes its receiver
 * through and is returned as the same instance on each call.
 */
package app.ui.widgets

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

object LoginSheetSingletons {
    private val buttonTextLambda: @Composable RowScope.() -> Unit = {
        LoginSheetButtonText.invoke(this)
    }

    fun getButtonTextLambda(): @Composable RowScope.() -> Unit = buttonTextLambda
}

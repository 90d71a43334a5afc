/*
 * Holds one composable lambda that shows DrawFaceScreen with null.
 */
package app.util

import androidx.compose.runtime.Composable
import draw.DrawFaceScreen

object ComposeSingletons {
    val content: @Composable () -> Unit = {
        DrawFaceScreen.show(null)
    }
}

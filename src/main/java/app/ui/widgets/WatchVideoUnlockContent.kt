/*
 * Fills all available space and centres a fixed white 14 sp text label.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * It takes no parameters, so callers cannot change the label's text, colour or size.
 */
object WatchVideoUnlockContent {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "重试",
                color = Color.White,
                fontSize = 14.sp,
            )
        }
    }
}

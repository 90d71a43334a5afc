/*
 * Renders a login button's label in white 16sp text, centered in a box that is as wide as the
 * space it gets and 40dp tall.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object LoginSheetButtonText {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The 40dp height, not the text, sets how tall the label area is, so the button's height
        // stays fixed whatever the text measures.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // The 10sp line height is smaller than the 16sp font size, which makes the text's own
            // line box shorter than its glyphs.
            Text(
                text = "登录领取金币奖励",
                color = Color.White,
                fontSize = 16.sp,
                style = TextStyle(lineHeight = 10.sp)
            )
        }
    }
}

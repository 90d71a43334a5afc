/*
 * Draws a white, medium-weight 16sp "保存" label, called like a function inside a RowScope.
 */
package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 保存按钮："保存" */
internal object AlipaySaveButtonLabel {
    /**
     * The RowScope receiver limits calls to row content, for example with(AlipaySaveButtonLabel) {
     * invoke() }.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "保存",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

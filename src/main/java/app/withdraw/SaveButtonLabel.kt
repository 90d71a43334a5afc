/*
 * Draws the same white, medium-weight 16sp "保存" text as the Alipay save label, called from a
 * RowScope.
 */
package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 保存按钮："保存" */
internal object SaveButtonLabel {
    /**
     * Callers use with(SaveButtonLabel) { invoke() }, because the extension receiver must be a
     * RowScope.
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

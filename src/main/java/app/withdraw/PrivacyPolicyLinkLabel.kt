/*
 * Draws a gray 14sp "查看隐私政策" label for row content, invoked with call syntax.
 */
package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** 隐私政策文字按钮："查看隐私政策" */
internal object PrivacyPolicyLinkLabel {
    /**
     * Requires a RowScope receiver, for example with(PrivacyPolicyLinkLabel) { invoke() } inside a
     * row lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "查看隐私政策",
            color = Color.Gray,
            fontSize = 14.sp,
        )
    }
}

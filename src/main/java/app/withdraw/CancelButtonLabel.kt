/*
 * Draws the 16sp medium-weight "取消" label; unlike the save labels it takes no RowScope receiver,
 * so any composable can call it.
 */
package app.withdraw

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

/** 取消按钮："取消" */
internal object CancelButtonLabel {
    @Composable
    operator fun invoke() {
        // The color is read through colorResource, so it follows the resource's
        // configuration-specific values.
        Text(
            text = "取消",
            color = colorResource(R.color.c757575_white),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/*
 * Draws the 14sp "请输入" hint text; it takes no receiver, so any composable can call it.
 */
package app.withdraw

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

/** 搜索输入框占位文案："请输入" */
internal object SearchHintLabel {
    @Composable
    operator fun invoke() {
        // Setting lineHeight equal to fontSize keeps the line box at 14sp with no extra leading,
        // and the color comes from a resource.
        Text(
            text = "请输入",
            color = colorResource(R.color.black_white),
            fontSize = 14.sp,
            lineHeight = 14.sp,
        )
    }
}

/*
 * Provides hint text for a nickname field and a save button label, both created once and reused
 * across recompositions.
 */
package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

object ModifyNameScreenSingletons {
    val nicknameHintContent: @Composable () -> Unit = {
        Text(
            text = "请输入昵称",
            color = colorResource(R.color.black_white),
            fontSize = 14.sp,
        )
    }

    /**
     * The RowScope receiver fits Button content slots, and unlike the hint, this text is always
     * white.
     */
    val saveButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "保存修改",
            color = Color.White,
            fontSize = 16.sp,
        )
    }
}

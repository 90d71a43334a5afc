/*
 * Holds two fixed composables for an account screen, a copy label and a trailing icon, each
 * created once and reused.
 */
package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

object ModifyAccountScreenSingletons {
    /**
     * Uses a fixed opaque colour literal rather than a colour resource, so the label looks the
     * same in every theme.
     */
    val copyTextContent: @Composable () -> Unit = {
        Text(text = "复制", color = Color(0xFFEC6576), fontSize = 14.sp)
    }

    val backIconContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(resolveNightResource(R.mipmap.ic_back_setting)),
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp),
        )
    }
}

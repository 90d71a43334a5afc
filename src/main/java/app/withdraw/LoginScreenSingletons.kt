/*
 * Provides content for a WeChat login button slot: an icon followed by a white, medium-weight
 * label. The lambda is built once with the object, so the same instance is reused across
 * recompositions.
 */
package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

object LoginScreenSingletons {
    /**
     * Although it receives a RowScope, it nests its own full-width Row, so the icon and label stay
     * centered as a group whatever arrangement the outer slot uses.
     */
    val wechatLoginContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(painterResource(R.mipmap.ic_login_wechat), contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "微信登录",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

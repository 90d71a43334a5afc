/*
 * Holds three shared composable lambdas: a login prompt with a trailing arrow, a star icon with a
 * white label, and a settings icon. The login arrow and the settings icon pass their ids through
 * resolveNightResource before painterResource, while the star icon is loaded directly. The login
 * text colour comes from a colour resource, and the other label uses fixed white.
 */
package earn.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

object MineScreenSingletons {

    /**
     * Text comes first and the arrow after it, both centred vertically; the start paddings set the
     * gaps, and the arrow's end padding leaves 6dp after it.
     */
    val loginEntry: @Composable () -> Unit = {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The explicit colour, size and weight take precedence over the same fields in style,
            // so style only adds the line height.
            Text(
                "点击登录",
                modifier = Modifier
                    .padding(start = 10.dp),
                color = colorResource(id = R.color.white_111111),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                style = TextStyle(
                    lineHeight = 10.sp,
                )
            )

            Image(
                painter = painterResource(id = resolveNightResource(id = R.mipmap.ic_login_back)),
                contentDescription = null,
                modifier = Modifier.padding(start = 7.dp, end = 6.dp),
            )
        }

    }

    /**
     * The Row's 12dp horizontal padding surrounds both children, and the label's 4dp start padding
     * separates it from the icon.
     */
    val myFollowedDramasLabel: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(id = R.mipmap.ic_star_collection),
                contentDescription = null,
            )

            Text(
                "我的追剧",
                modifier = Modifier.padding(start = 4.dp),
                color = Color(0xFFFFFFFF),
                fontSize = 12.sp
            )
        }
    }

    /**
     * This image sets a content description, so accessibility services announce it, unlike the
     * other images here, which pass null.
     */
    val settingsIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = resolveNightResource(id = R.mipmap.ic_setting)),
            contentDescription = "设置",
        )
    }

}

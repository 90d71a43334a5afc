/*
 * Keeps shared composable lambdas in an object, so every caller gets the same lambda instance. One
 * emits nothing. The other draws a gold icon, a brown medium-weight label and a right-arrow icon
 * into the caller's Row.
 */
package earn.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

object EarnScreenSingletons {
    /**
     * Emits no UI and can fill a content slot that has nothing to show.
     */
    val emptyContent: @Composable () -> Unit = { }

    /**
     * The RowScope receiver means it can only be called inside a Row, which places the three
     * children side by side in order.
     */
    val coinDetailsEntry: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.mipmap.ic_earn_gold),
            contentDescription = null,
        )

        Text(
            "金币明细",
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp),
            color = Color(0xFF8A4400),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )

        Image(
            painter = painterResource(id = R.mipmap.ic_earn_right),
            contentDescription = null,
        )
    }


}

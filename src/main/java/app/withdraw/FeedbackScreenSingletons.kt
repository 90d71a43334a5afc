/*
 * Holds fixed Compose content for a feedback screen: a white, medium-weight label for a button
 * slot and a history row with a text label and a trailing icon. Each lambda is built once when the
 * object initializes, so callers pass the same instance on every recomposition.
 */
package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

object FeedbackScreenSingletons {
    /**
     * The RowScope receiver matches slot types such as the Material3 Button content parameter,
     * though the label itself does not use the scope.
     */
    val submitButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "提交反馈",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    val historyRowContent: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all the width the icon leaves, which pushes the icon to
            // the row's end.
            Text(
                text = "历史反馈",
                fontSize = 14.sp,
                color = colorResource(R.color.black_white),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            )
            // The drawable id passes through resolveNightResource before loading, and the null
            // description marks the icon as decorative.
            Image(
                painter = painterResource(resolveNightResource(R.mipmap.ic_back_setting)),
                contentDescription = null,
                modifier = Modifier.padding(end = 12.dp),
            )
        }
    }
}

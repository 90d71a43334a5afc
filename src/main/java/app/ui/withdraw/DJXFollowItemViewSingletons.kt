/*
 * Holds a shared inline clock icon for rich text, built once as a composable lambda so text
 * layouts can reuse the same content instead of defining it at each call site.
 */
package app.ui.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

/**
 * The lambda takes the alternate-text String that InlineTextContent passes to its content and
 * ignores it, so only the placeholder's size decides the icon's bounds.
 */
object DJXFollowItemViewSingletons {
  // Inline icon content: clock image nudged up by 1dp
  val timeIconContent: @Composable (String) -> Unit = {
    Image(
        painter = painterResource(resolveNightResource(R.mipmap.ic_time)),
        contentDescription = null,
        modifier = Modifier.fillMaxSize().offset(x = 0.dp, y = (-1).dp),
    )
  }
}

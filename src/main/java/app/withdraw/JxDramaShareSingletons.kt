/*
 * Supplies one share icon composable, built once and reused, whose null description marks it as
 * decorative.
 */
package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.miroto.dmiao.R

object JxDramaShareSingletons {
    val shareIconContent: @Composable () -> Unit = {
        Image(painterResource(R.mipmap.ic_draw_share), contentDescription = null)
    }
}

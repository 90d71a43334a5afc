/*
 * Draws the top-bar back image, passing its resource id through resolveNightResource before it is
 * painted.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

/** Navigation icon: get the back icon. */
@Composable
fun BackIcon() {
    // The content description "返回" means "back" and is what accessibility services read for this
    // image.
    Image(
        painter = painterResource(resolveNightResource(R.mipmap.ic_back_topbar_black_white)),
        contentDescription = "返回"
    )
}

/*
 * Shows the ic_top mipmap at its intrinsic size with a null content description, so accessibility
 * services treat it as decorative.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.miroto.dmiao.R

object RefreshableListTopIcon {
    @Composable
    operator fun invoke() {
        Image(
            painter = painterResource(id = R.mipmap.ic_top),
            contentDescription = null
        )
    }
}

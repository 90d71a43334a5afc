/*
 * Draws a search-bar placeholder, a search icon followed by a fixed grey label, centred vertically
 * in one row, as a shared composable lambda that callers invoke inside their own composition.
 */
package square

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

object SquareScreenSingletons {

    /**
     * Held as a val on an object, so every caller reuses one lambda; it still needs a composable
     * scope for painterResource and colorResource.
     */
    val searchBarLambda: @Composable () -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Image(
                painter = painterResource(id = resolveNightResource(R.mipmap.ic_square_search)),
                contentDescription = null,
                modifier = Modifier.padding(start = 6.dp, end = 8.dp)
            )
            // A lineHeight equal to the 12sp font size adds no extra leading.
            Text(
                text = "搜索短剧",
                modifier = Modifier.padding(end = 24.dp),
                color = colorResource(id = R.color.c8A8A8E_white),
                fontSize = 12.sp,
                style = TextStyle(lineHeight = 12.sp)
            )
        }
    }
}

/*
 * Draws a 20dp spinner in the app's subject color, centered in a box as wide as the device screen
 * and padded 16dp, as a loading slot for a horizontally scrolling row.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.miroto.dmiao.R

object HorizontalLoadMoreRowContent {
    @Composable
    operator fun invoke() {
        // The screen width in dp comes from the current configuration; a fixed width is used
        // because a horizontal scroller gives its children no bounded width to fill.
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        Box(
            modifier = Modifier
                .width(screenWidth)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The 3dp stroke and 20dp size match the grid and list loading spinners.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorResource(id = R.color.subject),
                strokeWidth = 3.dp
            )
        }
    }
}

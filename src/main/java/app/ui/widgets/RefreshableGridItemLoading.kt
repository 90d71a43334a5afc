/*
 * Draws the loading item for a lazy grid: a 20dp spinner with a 3dp stroke in the subject color,
 * centered in a box padded by 16dp.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.miroto.dmiao.R

object RefreshableGridItemLoading {
    @Composable
    fun renderGridItem(scope: LazyGridItemScope) {
        // fillMaxWidth takes the full width the grid gives this item, and the spinner is centered
        // within that width rather than at the start.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Size, color and stroke match the list and horizontal row spinners, so loading looks
            // the same in each container.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorResource(id = R.color.subject),
                strokeWidth = 3.dp
            )
        }
    }
}

/*
 * Draws a full-width strip with 16 dp of padding on every side and a 20 dp circular progress
 * indicator centred in it, tinted with the subject colour resource.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.miroto.dmiao.R

/**
 * An object with an operator invoke lets callers write VerticalLoadMoreContent() like a function.
 */
object VerticalLoadMoreContent {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorResource(R.color.subject),
                strokeWidth = 3.dp
            )
        }
    }
}

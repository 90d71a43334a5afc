package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.ui.widgets.FullScreenLoadingLambdas

/**
 * The full-page overlays of the drama lists: a spinner while the first page loads, or an image
 * (no data, load error) when the list stays empty.
 */
object LoadingIndicators {
    @Composable
    fun Loading(modifier: Modifier) {
        Box(modifier) { FullScreenLoadingLambdas.loadingLambda() }
    }

    @Composable
    fun StatusImage(resId: Int, modifier: Modifier) {
        Box(modifier, contentAlignment = Alignment.Center) {
            Image(painter = painterResource(resId), contentDescription = null)
        }
    }
}

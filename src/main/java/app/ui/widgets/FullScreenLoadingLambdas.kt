/*
 * Offers a composable lambda with no parameters that shows a loading spinner in the middle of
 * whatever space it is given. The lambda only forwards to LoadingSpinnerLambda.drawSpinner.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.miroto.dmiao.R

object FullScreenLoadingLambdas {
    val loadingLambda: @Composable () -> Unit = {
        LoadingSpinnerLambda.drawSpinner()
    }

    object LoadingSpinnerLambda {
        @Composable
        fun drawSpinner() {
            // fillMaxSize makes the box take all the space its parent allows, so the spinner is
            // centred in that whole area.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = colorResource(R.color.subject),
                    strokeWidth = 3.dp
                )
            }
        }
    }
}

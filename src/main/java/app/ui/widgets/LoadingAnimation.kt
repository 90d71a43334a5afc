/*
 * Loads a Lottie composition by asset name and plays it in a loop at a square size.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/** A looping Lottie animation from src/main/assets. */
@Composable
fun LoadingAnimation(modifier: Modifier = Modifier, lottieAnimationName: String, size: Dp) {
    val composition = rememberLottieComposition(LottieCompositionSpec.Asset(lottieAnimationName))
    // composition.value is null while the asset is still loading, so the first frames can be blank
    // before looping starts.
    LottieAnimation(
        composition = composition.value,
        iterations = LottieConstants.IterateForever,
        modifier = modifier.size(size)
    )
}

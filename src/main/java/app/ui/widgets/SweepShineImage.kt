/*
 * Draws an image that fills its box and, when animate is true, lays a SweepShineEffect of the same
 * size over it. The alpha range and timing are passed straight to the effect.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

import app.ui.effects.SweepShineEffect

/**
 * 带扫光效果的图片。
 */
@Composable
fun SweepShineImage(
    modifier: Modifier = Modifier,
    painter: Painter,
    animate: Boolean = true,
    minAlpha: Float = 0.2f,
    maxAlpha: Float = 0.4f,
    durationMillis: Int = 1500,
    delayMillis: Int = 300
) {
    // Box stacks its children, so the effect composed after the image is drawn on top of it.
    Box(modifier = modifier) {
        // A null contentDescription marks the image as decorative for accessibility services.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
        // When animate is false, only the still image is composed.
        if (animate) {
            SweepShineEffect(
                modifier = Modifier.fillMaxSize(),
                minAlpha = minAlpha,
                maxAlpha = maxAlpha,
                durationMillis = durationMillis,
                delayMillis = delayMillis
            )
        }
    }
}

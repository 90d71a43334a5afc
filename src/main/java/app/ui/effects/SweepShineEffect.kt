/*
 * Animates a diagonal white glint across a canvas. An infinite transition moves a phase from -1 to
 * 2, and each frame uses that phase to place a gradient band and scale its alpha.
 */
package app.ui.effects

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * A white band that sweeps diagonally across its bounds, again and again, its brightness between
 * [minAlpha] and [maxAlpha]; each pass takes [durationMillis] after a [delayMillis] pause.
 */
@Composable
fun SweepShineEffect(modifier: Modifier, minAlpha: Float, maxAlpha: Float, durationMillis: Int, delayMillis: Int) {
    val transition = rememberInfiniteTransition(label = "sweepShine")
    // Phase runs from -1 to 2, so the band starts one width left of the bounds and ends one width
    // past them. RepeatMode.Restart jumps back to -1, and StartOffset shifts the animation's start
    // by delayMillis.
    val phase by transition.animateFloat(
        initialValue = -1f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween(durationMillis), RepeatMode.Restart, StartOffset(delayMillis)),
        label = "phase"
    )
    Canvas(modifier) {
        val x = size.width * phase
        // Alpha peaks at maxAlpha when phase is 0.5 and falls to minAlpha at -1 and at 2. At phase
        // 1.25 it is minAlpha + 0.5 × (maxAlpha − minAlpha).
        val alpha = minAlpha + (maxAlpha - minAlpha) * (1f - kotlin.math.abs(phase - 0.5f) / 1.5f)
        drawRect(
            Brush.linearGradient(
                listOf(Color.Transparent, Color.White.copy(alpha = alpha), Color.Transparent),
                start = Offset(x - size.width / 2, 0f),
                end = Offset(x, size.height)
            )
        )
    }
}

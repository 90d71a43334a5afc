package app.ui.widgets

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * 带环形进度的图标，可播放一次"图标淡出 → 显示收益文字"的动画：
 * - 开始：图标淡出
 * - 800ms 后：显示收益文字（如 +100）
 * - 1800ms 后：收益文字淡出
 * - 2600ms 后：图标重新显示
 * - 3400ms 后：重置并回调 [onAnimationEnd]
 *
 * 仅当 [running] 为 true 时执行动画，否则保持初始静态状态。
 */
@Composable
fun CircularProgressIcon(
    progress: Float,
    running: Boolean,
    count: Int,
    onAnimationEnd:()->Unit,
    size: Dp = 48.dp,
    strokeWidth: Dp = 4.dp,
    color: Color = Color(0xFFFF3B30),
    iconRes: Int
) {
    // Clamping keeps the sweep within 0 to 360 degrees, so 1.5 still draws one full ring and a
    // negative value draws nothing.
    val animatedProgress = progress.coerceIn(0f, 1f)

    // Animation steps: 0=idle, 1=icon fading out, 2=text visible, 3=text fading out, 4=icon back
    var step by remember { mutableIntStateOf(0) }

    // The target is 1 only at steps 0 and 4, so the icon is hidden while the text shows.
    val iconAlpha by animateFloatAsState(
        targetValue = if (step != 1 && (step == 4 || step < 2)) 1f else 0f,
        animationSpec = tween(800),
        label = "iconAlpha"
    )
    // At step 3 the text is still composed, so it fades out over 800ms instead of vanishing.
    val textAlpha by animateFloatAsState(
        targetValue = if (step == 2) 1f else 0f,
        animationSpec = tween(800),
        label = "textAlpha"
    )

    // Drive animation sequence when running
    LaunchedEffect(running, count) {
        // Any change to running or count cancels a sequence in progress and restarts it from step
        // 1. With running false, the step goes back to idle.
        if (!running) {
            step = 0
            return@LaunchedEffect
        }
        step = 1
        delay(800)
        step = 2
        delay(1000)
        step = 3
        delay(800)
        step = 4
        delay(800)
        // Step returns to idle before the callback, so the caller sees the resting state.
        step = 0
        onAnimationEnd()
    }

    Box(
        modifier = Modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = animatedProgress * 360f,
                useCenter = false,
                style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
            )
        }

        // Single icon slot — always present, alpha drives visibility
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(size - strokeWidth * 2)
                .alpha(iconAlpha)
        )

        // Text overlay — only during steps 2-3, positioned on top of icon
        if (step in 2..3) {
            // Longer numbers get a smaller font to fit the ring, e.g. 999 at 16sp, 1000 at 13sp,
            // 10000 at 11sp.
            val fontSize = when {
                count >= 10000 -> 11.sp
                count >= 1000 -> 13.sp
                else -> 16.sp
            }
            Text(
                text = "+$count",
                color = Color(0xFFFFD700),
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.alpha(textAlpha)
            )
        }
    }
}

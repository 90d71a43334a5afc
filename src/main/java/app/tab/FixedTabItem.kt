/*
 * Draws a bottom-bar tab as an icon above a small label, driven by two separate animations. A
 * looping coroutine rocks the icon left and right and then rests. A tap shrinks the whole tab,
 * springs it back and only then calls onClick. The scale target is a remembered float state that
 * animateFloatAsState follows, and the rotation is an Animatable read inside graphicsLayer, so
 * both change the drawing without changing the layout.
 */
package app.tab

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.utils.DJXListenerFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

@Composable
fun FixedTabItem(
    currentTab: String,
    iconRes: Int,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 28.dp,
    textColor: Color = Color(0xFFFF5E5E)
) {
    val interactionSource = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()

    // Target scale written by the tap handler; animatedScale chases it with a spring, so the drop
    // to 0.85 and back reads as a bounce rather than a snap.
    var scale by remember { mutableFloatStateOf(1f) }

    val animatedScale by animateFloatAsState(
        targetValue = scale,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,  // 0.5
            stiffness = Spring.StiffnessMedium               // 1500
        ),
        label = "FixedTabSpringScale"
    )

    // Icon rotation in degrees, changed only by the LaunchedEffect loop and read in the icon's
    // graphicsLayer.
    val animAngle = remember { Animatable(0f) }

    // LaunchedEffect(Unit) starts once, so its loop keeps this value and currentTab from the
    // composition that launched it.
    val startTime = System.currentTimeMillis()

    LaunchedEffect(Unit) {

        // Runs until the composable leaves composition, which cancels the effect's coroutine.
        while (true) {

            // On the "short" tab, hold the wiggle for up to 5 s until the progress value reaches 1000
            while (
                DJXListenerFactory.progress() < 1000 &&
                currentTab == "short" &&
                System.currentTimeMillis() - startTime < 5000
            ) {
                // Polls every 10 ms; once 5000 ms have passed since startTime the condition fails
                // at once, so later cycles skip the hold.
                delay(10)
            }

            // Four swings each way at 80 ms per leg give 4 × 160 = 640 ms of wiggle between -8 and
            // +8 degrees.
            repeat(4) {

                animAngle.animateTo(
                    -8f,
                    tween(80, easing = LinearEasing)
                )

                animAngle.animateTo(
                    8f,
                    tween(80, easing = LinearEasing)
                )
            }

            // Settling back to level takes 100 ms, so one wiggle lasts 740 ms before the 3000 ms
            // rest.
            animAngle.animateTo(0f, tween(100))

            delay(3000)
        }
    }

    // indication = null turns off the ripple, leaving the spring scale as the only press feedback.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    scope.launch {

                        // onClick runs only after the target returns to 1, about 80 ms after the
                        // tap, while the spring is still rebounding.
                        scale = 0.85f

                        delay(80)

                        scale = 1f
                        onClick()
                    }
                }
            )
            .graphicsLayer {
                // Scaling the Box scales the icon and label together around the box centre.
                scaleX = animatedScale
                scaleY = animatedScale
            },
        contentAlignment = Alignment.Center
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .graphicsLayer {
                        rotationZ = animAngle.value
                    }
            )

            // This gap leaves room at the bottom of the Box, where the label is pinned and shifted
            // a further 8 dp down.
            Spacer(modifier = Modifier.height(16.dp))
        }

        Text(
            text = label,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = 8.dp),
            color = textColor,
            fontSize = 10.sp
        )
    }
}

/*
 * Shows a full-screen red-packet popup that stays hidden until a polling wait ends, then animates
 * in and reveals a close button afterwards. A single showPanel flag drives four animated values
 * together: scrim alpha, panel alpha, vertical offset and scale. A second flag, showClose, adds
 * the close image once the entrance has had time to finish. Taps on the circular area go to
 * onClick, and taps on the close image go to onClose; the popup never dismisses itself.
 */
package popup

import kotlinx.coroutines.delay
import app.tab.TabEventCenter
import app.util.fontAlimamaBold
import app.util.EasingCurves
import com.miroto.dmiao.R
import com.miroto.dmiao.utils.DJXListenerFactory
import com.miroto.newapi.cashback.gen.models.RedpacktInfo
import java.math.BigDecimal
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun NewbieRedPacketPopup(
    info: RedpacktInfo,
    tabEventCenter: TabEventCenter,
    onClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null
) {
    // Starts false so every animated value below begins from its hidden target; flipping it once
    // makes all four animate at the same time.
    var showPanel by remember {
        mutableStateOf(false)
    }
    var showClose by remember {
        mutableStateOf(false)
    }
    // The scrim darkens from fully transparent to half-opaque black over 300 ms.
    val scrimAlpha = animateFloatAsState(
        targetValue = if (showPanel) 0.5f else 0f,
        animationSpec = tween(300)
    )
    val panelAlpha = animateFloatAsState(
        targetValue = if (showPanel) 1f else 0f,
        animationSpec = tween(300)
    )

    // The panel starts 400 dp above its resting place and slides down to 0 over 600 ms.
    val offsetY = animateDpAsState(
        targetValue = if (showPanel) 0.dp else (-400).dp,
        animationSpec = tween(600, easing = FastOutSlowInEasing)
    )

    // Grows from half size to full size over the same 600 ms as the slide, so both motions end
    // together.
    val scale = animateFloatAsState(
        targetValue = if (showPanel) 1f else 0.5f,
        animationSpec = tween(600, easing = EasingCurves.getOvershootEasing())
    )

    // Keyed on Unit, so this runs once each time the popup enters composition and is cancelled if
    // it leaves, which also stops the polling loop.
    LaunchedEffect(Unit) {
        val startTime = System.currentTimeMillis()
        val timeout = 5000L
        // Hold the panel back while the "short" tab is below the threshold, for at most the timeout.
        while (DJXListenerFactory.progress() < 1000
            && tabEventCenter.currentTabKey == "short"
            && System.currentTimeMillis() - startTime < timeout) {
            delay(10L)
        }
        showPanel = true
        // Waits the length of the 600 ms slide and scale animations so the close button appears
        // only after the panel has settled.
        delay(600L)
        showClose = true
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = scrimAlpha.value)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .offset(y= offsetY.value.value.dp)
                    .graphicsLayer {
                        scaleX = scale.value
                        scaleY = scale.value
                        alpha = panelAlpha.value
                    },
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_red_packet),
                    contentDescription = "红包"
                )

                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 23.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty 120 dp circle acts as the tap target over the image; if onClick is
                    // null, tapping does nothing.
                    Surface(
                        onClick = { onClick?.invoke() },
                        modifier = Modifier.size(120.dp),
                        shape = CircleShape,
                        color = Color(0xFFFFDC80),
                        shadowElevation = 0.dp,
                        content = {}
                    )

                    Text(
                        text = "新用户专享红包",
                        color = Color(0xFFFFDC80),
                        fontSize=20.sp,
                        modifier = Modifier.padding(top=22.dp)
                    )

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(top=12.dp)
                    ) {
                        // The price's string form must parse as a decimal, or the BigDecimal
                        // constructor throws NumberFormatException. Stripping zeros turns 5.00
                        // into "5" and 2.50 into "2.5". toPlainString keeps 10 as "10" instead of
                        // the exponent form "1E+1" that stripTrailingZeros would otherwise print.
                        Text(
                            text = BigDecimal(info.price.toString()).stripTrailingZeros().toPlainString(),
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = Color(0xFFFFDC80),
                                fontSize = 40.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = fontAlimamaBold,
                                lineHeight = 10.sp
                            )
                        )

                        Text(
                            text = "元",
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = Color(0xFFFFDC80),
                                fontSize = 40.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 10.sp
                            )
                        )
                    }

                    Text(
                        text = info.showTips.toString(),
                        color = Color(0xFFFFDC80).copy(alpha=0.7f),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(top=12.dp)
                    )
                }
            }

            // The close image is not composed at all until the delayed flag turns on, so it cannot
            // be tapped early.
            if(showClose) {
                Image(
                    painter = painterResource(R.mipmap.ic_close_btn),
                    modifier = Modifier
                        .padding(top=30.dp)
                        .graphicsLayer(alpha = 0.15f)
                        .clickable {
                            // The popup does not remove itself, so the caller must do that here;
                            // with a null onClose, the close button has no effect.
                            onClose?.invoke()
                        },
                    contentDescription = "关闭"
                )
            }
        }

    }
}

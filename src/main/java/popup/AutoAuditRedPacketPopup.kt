/*
 * Renders a full-screen dimmed popup with five red packet cards and a green claim button, and
 * animates the card in differently for Auto and Manual popup modes. AutoAuditRedPacketPopup holds
 * the visibility state. A one-shot LaunchedEffect sets showCard, and that flag drives the overlay,
 * fade, offset and scale animations. In Auto mode the effect first polls
 * DJXListenerFactory.progress() and later reveals the close icon. RedPacketCard draws each packet
 * from price, masked, received and highlighted values derived from one InstantRedPacketInfo. The
 * caller owns dismissal: the claim button reports onAutoDismiss and the close icon reports
 * onClose.
 */
package popup

import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.animation.AnimatedContent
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.model.PopupMode
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import app.tab.TabEventCenter
import app.util.EasingCurves
import app.util.PulseAnimator
import com.miroto.base2.extentions.dpToPx
import com.miroto.dmiao.R
import com.miroto.dmiao.utils.DJXListenerFactory
import com.miroto.newapi.cashback.gen.models.InstantRedPacketInfo
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * infos must hold at least five entries, because positions 0 to 4 are read directly; any further
 * entries are ignored. A null info disables the claim button and shows the default label.
 * highlightIndex is compared with each entry's index field, not its list position, so it
 * highlights nothing if no entry carries that value.
 */
@Composable
fun AutoAuditRedPacketPopup(
    infos: List<InstantRedPacketInfo>,
    info: InstantRedPacketInfo?,
    tabEventCenter: TabEventCenter,
    mode: PopupMode = PopupMode.Manual,
    highlightIndex: Int? = null,
    onAutoDismiss: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null
) {
    // showCard starts false, so every animated value below starts at its hidden target and
    // animates in once the launched effect sets it true.
    var showCard by remember { mutableStateOf(false) }
    // Manual mode shows the close icon from the first frame; Auto mode starts with it hidden and
    // the launched effect reveals it later.
    var showCloseButton by remember { mutableStateOf(mode == PopupMode.Manual)} // 手动模式立即显示关闭按钮

    // 背景变暗动画
    val overlayAlpha by animateFloatAsState(
        targetValue = if (showCard) 0.5f else 0f,
        animationSpec = tween(300)
    )

    // 卡片淡入动画
    val fadeAlpha by animateFloatAsState(
        targetValue = if (showCard) 1f else 0f,
        animationSpec = tween(300)
    )
    
    // 根据模式设置不同的动画参数
    val offsetY by animateDpAsState(
        targetValue = when (mode) {
            // In Auto mode the card drops from 400dp above its resting place to 0 as showCard
            // turns true.
            PopupMode.Auto -> if (showCard) 0.dp else (-400).dp
            PopupMode.Manual -> 0.dp // 手动模式不需要位移动画
        },
        animationSpec = when (mode) {
            PopupMode.Auto -> tween(durationMillis = 600, easing = FastOutSlowInEasing)
            // A zero-length tween makes the manual offset jump straight to its target, and both
            // manual targets are 0.dp, so the card does not move.
            PopupMode.Manual -> tween(durationMillis = 0) // 立即显示
        }
    )
    
    // Both modes grow the card from half size to full. Auto uses the EasingCurves overshoot easing
    // over 600ms, matching the offset duration; Manual uses 300ms, matching the fade.
    val scale by animateFloatAsState(
        targetValue = if (showCard) 1f else 0.5f,
        animationSpec = when (mode) {
            PopupMode.Auto -> tween(durationMillis = 600, easing = EasingCurves.getOvershootEasing())
            PopupMode.Manual -> tween(durationMillis = 300, easing = FastOutSlowInEasing) // 手动模式简单缩放
        }
    )

    // Set by the claim button's click and cleared 150ms later; it drives buttonScale.
    var isPressed by remember { mutableStateOf(false) }
    
    // 确认按钮按压缩放动画
    val buttonScale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f,
        animationSpec = tween(durationMillis = 150)
    )

    // Keyed on Unit, the effect runs once when the popup enters composition, so a later change of
    // mode does not rerun it.
    LaunchedEffect(Unit) {
        if(mode == PopupMode.Auto){
            val startTime = System.currentTimeMillis()
            val timeoutMillis = 5000L

            // 检查短剧loading加载
            while (DJXListenerFactory.progress() < 1000 &&
                tabEventCenter.currentTabKey == "short" &&
                System.currentTimeMillis() - startTime < timeoutMillis
            ) {
                // The loop polls every 10ms and stops as soon as any condition fails: progress
                // reaches 1000, the tab key is no longer "short", or 5000ms have passed. For
                // example, on any other tab it exits at once and the card shows with no wait.
                delay(10L)
            }
        }
        // 显示卡片
        showCard = true
        
        // 仅自动模式需要延迟显示关闭按钮
        if (mode != PopupMode.Manual) {
            // 600ms equals the Auto entrance duration, so the close icon appears only after the
            // card has finished moving in.
            delay(600L)
            showCloseButton = true
        }
    }

    // This scope is tied to the composition, so the click handler can wait without blocking. Its
    // coroutines are cancelled when the popup leaves composition, and a cancelled click then never
    // reaches onAutoDismiss.
    val  coroutineScope = rememberCoroutineScope()

    // 在Composable函数内部定义常量
    val buttonShape = RoundedCornerShape(30.dp)

    // The root layer fills the screen and tints black at overlayAlpha, so the dimming grows from 0
    // to 0.5 alpha together with the card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF000000).copy(alpha = overlayAlpha)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // offset moves the card in layout, while graphicsLayer scales and fades it around its
            // centre without changing the space it takes.
            Box(
                modifier = Modifier
                    .offset(y = offsetY)
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        alpha = fadeAlpha
                    },
                contentAlignment = Alignment.Center
            ) {
                // FillBounds stretches the background across the full width. The column below is
                // drawn on top of it, pinned to the bottom.
                Image(
                    painter = painterResource(id = R.mipmap.bg_auto_redpacket),
                    contentDescription = "红包",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds
                )

                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 26.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_auto_redpacket_word),
                        contentDescription = null,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )

                    // 添加新用户标题
                    Text(
                        text = "新用户限时活动",
                        modifier = Modifier.padding(bottom = 30.dp),
                        color = Color(0xFF613D00),
                        fontSize = 16.sp
                    )
                    // Two centred rows follow: the first two packets spaced 36dp apart, then the
                    // next three spaced 22dp apart.
                    Column(
                        modifier = Modifier.padding(bottom = 30.dp),
                        verticalArrangement = Arrangement.spacedBy(19.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(36.dp, alignment = Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.Top
                        ) {
                            // masked is true only when the packet is not received and isMaskPrice
                            // is set, so a received packet always shows its price. For example,
                            // isReceive=true with isMaskPrice=true gives masked=false and
                            // received=true.
                            RedPacketCard(
                                price = infos[0].price, // 使用实际的红包金额
                                masked  = !infos[0].isReceive && infos[0].isMaskPrice ,
                                received = infos[0].isReceive,
                                highlighted = highlightIndex == infos[0].index
                            )
                            RedPacketCard(
                                price = infos[1].price, // 使用实际的红包金额
                                masked = !infos[1].isReceive && infos[1].isMaskPrice,
                                received = infos[1].isReceive,
                                highlighted = highlightIndex == infos[1].index
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(22.dp, alignment = Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.Top
                        ) {
                            RedPacketCard(
                                price = infos[2].price, // 使用实际的红包金额
                                masked = !infos[2].isReceive && infos[2].isMaskPrice,
                                received = infos[2].isReceive,
                                highlighted = highlightIndex == infos[2].index
                            )
                            RedPacketCard(
                                price = infos[3].price, // 使用实际的红包金额
                                masked = !infos[3].isReceive && infos[3].isMaskPrice,
                                received = infos[3].isReceive,
                                highlighted = highlightIndex == infos[3].index
                            )
                            RedPacketCard(
                                price = infos[4].price, // 使用实际的红包金额
                                masked = !infos[4].isReceive && infos[4].isMaskPrice,
                                received = infos[4].isReceive,
                                highlighted = highlightIndex == infos[4].index
                            )
                        }
                    }
                    // Modifier order matters here. clip comes before clickable, which keeps the
                    // press ripple inside the 30dp rounded shape. graphicsLayer then scales the
                    // clipped button as a whole.
                    Surface(
                        modifier = Modifier
                            .height(60.dp)
                            .padding(horizontal = 26.dp)
                            .clip(buttonShape)
                            .graphicsLayer {
                                scaleX = buttonScale
                                scaleY = buttonScale
                            }
                            .clickable(
                                enabled = info != null
                            ) {
                                // The press state starts the 150ms shrink to 0.95. The coroutine
                                // waits the same 150ms, restores the scale, and only then calls
                                // onAutoDismiss, in either mode.
                                isPressed = true

                                // 模拟点击动画效果后执行回调
                                coroutineScope.launch {
                                    delay(150)
                                    isPressed = false
                                    onAutoDismiss?.invoke()
                                }
                            },
                        shape = buttonShape,
                        color = Color(0xFF15BA11),
                        shadowElevation = 0.dp
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Equal weighted spacers on both sides centre the icon and label
                            // together inside the padded row.
                            Spacer(modifier = Modifier.weight(1f))
                            Image(
                                painter = painterResource(id = R.mipmap.ic_wechat_auto),
                                contentDescription = null,
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            // When the target text changes, AnimatedContent transitions from the
                            // old label to the new one. When info is null, the label falls back to
                            // the default 点击领取.
                            AnimatedContent(
                                targetState = info?.showTips ?: "点击领取",
                                content = {
                                    Text(text = it, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                                }
                            )
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }

            // Only this icon calls onClose. Its 0.15 alpha keeps it faint, and the 20dp top
            // padding places it below the card.
            if (showCloseButton)
                Image(painter = painterResource(R.mipmap.ic_close_btn), contentDescription = "关闭",
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .graphicsLayer(alpha = 0.15f)
                        .clickable {
                            onClose?.invoke()
                        })
        }
    }

}

/**
 * Draws one packet in a fixed 84 by 100dp box, aligned to the bottom. When masked, it uses a
 * native view with a fixed ??元 label; otherwise it draws the price in Compose, with an overlay
 * once the packet is received. highlighted shrinks the card to 0.8 and fades it to alpha 0 over
 * 300ms, so a highlighted card ends fully transparent while still taking its layout space.
 */
@Composable
fun RedPacketCard(
    price: Double,
    masked: Boolean,
    received: Boolean,
    highlighted: Boolean = false // 表示当前这个随机出来的显示为高亮状态
) {
    // 高亮时缩小
    val shrinkAnimation = animateFloatAsState(
        targetValue = if (highlighted) 0.8f else 1f,
        animationSpec = tween(
            durationMillis = 300
        )
    )
    
    // 高亮时淡出
    val grayOutAnimation = animateFloatAsState(
        targetValue = if (highlighted) 0f else 1f,
        animationSpec = tween(
            durationMillis = 300
        )
    )

    Box(
        modifier = Modifier
            .height(100.dp)
            .width(84.dp)
            .graphicsLayer {
                scaleX = shrinkAnimation.value
                scaleY = shrinkAnimation.value
                // 透明度变化
                alpha = grayOutAnimation.value
            },
        contentAlignment = Alignment.BottomCenter
    ) {

        // The AndroidView factory runs only when the view is created. Later changes to received
        // therefore do not start or stop the pulse, while a change of masked swaps the whole
        // branch.
        if (masked) {
            // Masked price ("??元") drawn with native views over the red packet image
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        // 子容器
                        val item = ImageView(context).apply {
                            // CENTER_CROP fills the frame by cropping the image instead of
                            // stretching it. The Compose branch instead uses Image's default Fit
                            // scaling.
                            setImageResource(R.mipmap.ic_auto_redpacket)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        }
                        // Price text overlaid on the background image
                        val textView = TextView(context).apply {
                            text = "??元"
                            setTextColor(android.graphics.Color.WHITE)
                            // A float assigned to TextView.textSize is read as scaled pixels,
                            // which matches the 24.sp used by the unmasked branch.
                            textSize = 24f // Font size in SP
                            setTypeface(null, Typeface.BOLD)
                            gravity = Gravity.CENTER
                            layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                                // bottomMargin is in pixels, so 6f.dpToPx() supplies it, pairing
                                // with the 6.dp bottom padding of the Compose price.
                                bottomMargin = 6f.dpToPx() // Margin from bottom in DP
                            }
                        }
                        // The image is added first and the text second, so the label draws above
                        // the image.
                        addView(item)
                        addView(textView)

                        // Start the pulse animation if not received
                        if (!received) {
                            // The pulse is applied to the whole frame, with arguments 1.1f and
                            // 2000.
                            PulseAnimator.startPulse(this, 1.1f, 2000)
                        }
                    }
                },
                modifier = Modifier.matchParentSize()
            )
        } else {
            // The unmasked packet is 74 by 90dp, 10dp smaller than the outer box and
            // bottom-aligned. It therefore sits narrower and shorter than the masked view, which
            // fills the full box.
            Box(
                modifier = Modifier
                    .height(90.dp)
                    .width(74.dp),
                    contentAlignment = Alignment.BottomCenter
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_auto_redpacket),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )

                // price is a Double, so its default string always keeps a decimal part: 5.0 shows
                // as 5.0元 and 0.88 as 0.88元.
                Text(
                    text = "${price}元",
                    modifier = Modifier.padding(bottom = 6.dp),
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // A semi-transparent black layer (0xAA alpha), clipped to 8dp corners, dims the
                // packet and its price and carries the 已到账 label.
                if(received) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clip(shape = RoundedCornerShape(8.dp))
                            .background(Color(0xAA000000)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "已到账",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}

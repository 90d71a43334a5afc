/*
 * Draws the overlay laid over a drama player page. In normal mode it shows the title, an
 * expandable episode-and-description line, a type tag, a filing number, the episode pill, the
 * fullscreen toggle, a reward counter, and the favourite and forward buttons. In fullscreen mode
 * it shows only the toggle. Buttons and reward events set local MutableState flags, and the end of
 * the function reads those flags to show the episode sheet, share sheet, login sheet and loading
 * dialog. Reward events arrive from DjxRewardTimer, whose shared isDialogShowing flag and
 * callbacks decide when the login sheet may open or close.
 */
package app.withdraw

import app.ads.model.fromDjxDrama
import app.core.ToastUtils
import app.launch.DjxRewardTimer
import app.ui.widgets.CircularProgressIcon
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.IconWithLabelButton
import app.ui.widgets.LoginSheetView
import app.ui.widgets.ShareSheetView
import app.ui.widgets.WatchVideoUnlockBottomSheet
import app.util.FactorHolder
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.miroto.base2.extentions.formatCount
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.DramaDetailActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The index string is passed through toInt() when the episode panel is built, so a non-numeric
 * value throws NumberFormatException during composition. isFullScreenState belongs to the caller,
 * so toggling it here also changes the caller's layout.
 */
@Composable
fun DramaDetailFaceScreen(
    activity: DramaDetailActivity,
    drama: DJXDrama?,
    index: String,
    isFullScreenState: MutableState<Boolean>,
) {
    // A null drama returns before any state is remembered, so no overlay, sheet or dialog is drawn
    // at all.
    drama ?: return

    // This flag is written only by the loading callbacks of ShareSheetView and LoginSheetView, and
    // it is read at the bottom of the function to show FullScreenLoadingDialog.
    val loadingVisible = remember { mutableStateOf(false) }

    // The episode pill sets this to true, and it goes back to false when the sheet is dismissed or
    // after an episode is selected.
    val episodeSheetVisible = remember { mutableStateOf(false) }

    val shareSheetVisible = remember { mutableStateOf(false) }

    //控制登录框展示
    val loginSheetVisible = remember { mutableStateOf(false) }

    // 收到奖励事件时，若登录框未展示则弹出
    LaunchedEffect(index) {
        // The collector runs for as long as this screen stays composed. A new index cancels it and
        // starts a fresh one, and the emitted value itself is ignored.
        DjxRewardTimer.rewardFlow.collect {
            // isDialogShowing lives on the shared DjxRewardTimer object rather than in this
            // composable. Checking it before setting it stops a second reward event from reopening
            // a sheet that is already up, and the flag is cleared again only by the login sheet's
            // dismiss path or the timer's own callback.
            if (!DjxRewardTimer.isDialogShowing) {
                DjxRewardTimer.isDialogShowing = true
                loginSheetVisible.value = true
            }
        }
    }

    // The bottom inset grows with FactorHolder.factor. For example, a factor of 20 gives 34dp +
    // 20dp = 54dp of padding under both layouts.
    val height: Dp = 34.dp + FactorHolder.factor.dp

    // This branch runs only while the state is true, so the conditions inside always pick
    // ic_draw_fold and the label 显示.
    if (isFullScreenState.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = height),
            contentAlignment = Alignment.BottomEnd
        ) {
            IconWithLabelButton(
                modifier = Modifier.padding(horizontal = 16.dp),
                iconId = if (isFullScreenState.value) R.mipmap.ic_draw_fold else R.mipmap.ic_draw_unfold,
                label = if (isFullScreenState.value) "显示" else "全屏"
            ) {
                // Writing the caller's state recomposes this function into the else branch, which
                // draws the full overlay again.
                isFullScreenState.value = !isFullScreenState.value
            }
        }
    } else {
        // expanded and favorite are remembered only inside this branch, so entering fullscreen
        // drops them. On return, the description starts collapsed again and favourite is read anew
        // from drama.isFavor.
        val context = LocalContext.current
        val expanded = remember { mutableStateOf(false) }
        // When collapsed, the description is capped at 2 lines with an ellipsis. When expanded,
        // Int.MAX_VALUE lets it take as many lines as it needs.
        val fixLine = if (!expanded.value) 2 else Int.MAX_VALUE
        // The seed is read from drama.isFavor only when this state is first created, and after
        // that the tap handler keeps both in step.
        val favorite = remember { mutableStateOf(drama.isFavor) }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = height),
            contentAlignment = Alignment.BottomEnd
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //标题
                Text(
                    text = drama.title,
                    color = Color.White,
                    fontSize = 16.sp,
                    style = TextStyle(lineHeight = 16.sp)
                )
                //集数和简介
                val label = if (!expanded.value) " 展开" else " 收起"
                // For example, index "3" with desc "abc", collapsed, yields "3集 | abc 展开", where
                // only the last word gets the medium-weight style.
                val text = buildAnnotatedString {
                    append("${index}集 | ")
                    append(drama.desc)
                    // ① 推入一个字符串注解，tag=“TOGGLE”，item=“toggle”
                    pushStringAnnotation(tag = "TOGGLE", annotation = "toggle")
                    // ② 推入样式：白色
                    val style = SpanStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    withStyle(style) {
                        append(label)
                    }
                    // ③ 样式已由 withStyle 弹出
                    pop()  // 弹出注解
                }
                // Because of the modifier order, the 54dp end padding sits outside the tap area
                // while the 8dp top padding sits inside it. A tap anywhere in that area flips
                // expanded, which switches both the label and maxLines.
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(end = 54.dp)
                        .clickable { expanded.value = !expanded.value }
                        .padding(top = 8.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = fixLine
                )
                //标签
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The translucent white background and 10dp rounded shape make this tag a
                    // small pill sized to the drama type text.
                    Text(
                        text = drama.type,
                        modifier = Modifier
                            .background(
                                color = Color(0x33FFFFFF),
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(horizontal = 8.dp)
                            .padding(top = 1.dp, bottom = 2.dp),
                        color = Color.White, fontSize = 12.sp
                    )
                    // The weighted spacer pushes the filing number to the right edge. When
                    // icpNumber is empty, only the tag is drawn.
                    Spacer(Modifier.weight(1f))
                    if (drama.icpNumber.isNotEmpty()) {
                        Text(
                            text = "短剧备案号：${drama.icpNumber}",
                            modifier = Modifier
                                .padding(start = 4.dp, end = 15.dp),
                            color = Color(0xFFB8B8B8),
                            fontSize = 11.sp
                        )
                    }
                }
                // 底部按钮
                Row(verticalAlignment = Alignment.Top) {
                    // The offset moves the pill 15dp down when drawn but does not change the Row's
                    // measured height. Tapping it opens the episode panel through
                    // episodeSheetVisible.
                    Surface(
                        onClick = { episodeSheetVisible.value = true },
                        modifier = Modifier
                            .weight(1f)
                            .height(30.dp)
                            .defaultMinSize(minHeight = 0.dp)
                            .offset(y = 15.dp)
                            .padding(0.dp),
                        shape = RoundedCornerShape(15.dp),
                        color = Color(0x33FFFFFF),
                        shadowElevation = 0.dp,
                    ) {
                        // This inner row fills the pill's 30dp height and centres its text and
                        // arrow vertically.
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "点击选集 | 共${drama.total}集",
                                color = Color.White, fontSize = 12.sp
                            )
                            // The weighted spacer pushes the arrow image to the pill's right end,
                            // whatever the length of the episode count text.
                            Spacer(Modifier.weight(1f))
                            Image(
                                painter = painterResource(id = R.mipmap.ic_draw_right),
                                contentDescription = null
                            )
                        }
                    }
                    // This 8dp gap separates the pill from the toggle so the toggle keeps its own
                    // size next to the weighted pill.
                    Spacer(modifier = Modifier.width(8.dp))

                    // This branch runs only while the state is false, so the button always shows
                    // ic_draw_unfold and the label 全屏 here.
                    IconWithLabelButton(
                        iconId = if (isFullScreenState.value) R.mipmap.ic_draw_fold else R.mipmap.ic_draw_unfold,
                        label = if (isFullScreenState.value) "显示" else "全屏"
                    ) {
                        // Flipping the state switches to the fullscreen branch, which drops this
                        // column and the side buttons.
                        isFullScreenState.value = !isFullScreenState.value
                    }
                }
            }
            // 第三部分按钮
            Column(
                modifier = Modifier.padding(end = 15.dp, bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(22.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // These values come from DjxRewardTimer state, so reading them here recomposes
                // the icon when the timer updates.
                CircularProgressIcon(
                    progress = DjxRewardTimer.progressState.floatValue,
                    running = DjxRewardTimer.showDialogState.value,
                    count = DjxRewardTimer.watchTimeState.intValue,
                    onAnimationEnd = { DjxRewardTimer.onDialogDismissed() },
                    iconRes = R.mipmap.ic_gold_counter
                )
                // 收藏
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The favourite state flips right away, without waiting for the callback.
                    // onError shows a toast and flips it back. If
                    // DJXSdk.service() is null, no request is sent but the local state still
                    // flips.
                    IconButton(onClick = {
                        DJXSdk.service()?.favorDrama(
                            drama.id,
                            drama.index,
                            !favorite.value, object : IDJXService.IDJXCallback<Any> {
                                override fun onError(err: DJXError) {
                                    ToastUtils.showToast(err.msg)
                                    favorite.value = !favorite.value
                                    // drama.isFavor is written together with the local state, so
                                    // the drama object always holds the shown value when the state
                                    // is seeded from it again.
                                    drama.isFavor = favorite.value
                                }

                                // Success needs no work, because the icon and label were already
                                // flipped when the button was tapped.
                                override fun onSuccess(result: Any?, others: DJXOthers?) {
                                    //收藏监听

                                }
                            })
                        favorite.value = !favorite.value
                        drama.isFavor = favorite.value
                    }) {
                        // The icon follows favorite, so it swaps on the tap itself and again if
                        // onError reverts the change.
                        Image(
                            painter = painterResource(
                                id = if (favorite.value) R.mipmap.ic_draw_stared else R.mipmap.ic_draw_star
                            ),
                            contentDescription = null
                        )
                    }
                    // When favourited, the label shows the formatted favoriteCount from the drama
                    // object, which nothing in this screen changes on tap. Otherwise it shows the
                    // fixed text 追剧.
                    Text(
                        text = if (favorite.value) formatCount(drama.favoriteCount) else "追剧",
                        color = Color.White,
                        fontSize = 12.sp
                    )
                }
                // 转发
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The forward button sets shareSheetVisible, which opens ShareSheetView below.
                    IconButton(onClick = {
                        shareSheetVisible.value = true
                    }) {
                        // The icon comes from a composable lambda held on
                        // DramaDetailFaceSingletons instead of being built here.
                        DramaDetailFaceSingletons.shareIconLambda()
                    }
                    Text(text = "转发", color = Color.White, fontSize = 12.sp)
                }
            }
        }
    }
    // 选集面板
    episodeSheetVisible.value.let { visible ->
        fromDjxDrama(drama).let { dj ->
            index.toInt().let { idx ->
                WatchVideoUnlockBottomSheet(
                    isVisible = visible,
                    onDismiss = { episodeSheetVisible.value = false },
                    drama = dj,
                    episode = idx,
                    onSelect = { episodeSheetVisible.value = false; activity.selectEpisode(it) })
            }
        }
    }
    // shareSheetVisible drives this sheet, while episodeSheetVisible drives the episode panel
    // above. Both this sheet and LoginSheet write loadingVisible through onSwitch, so either one
    // can raise the loading dialog.
    ShareSheetView(
        visible = shareSheetVisible.value,
        drama = fromDjxDrama(drama),
        onDismiss = {
            shareSheetVisible.value = false
        },
        onLoading = { loadingVisible.value = it },
        onSuccess = {
            // 转发后关闭面板
            shareSheetVisible.value = false
        }
    )
    // Closing the sheet clears isDialogShowing and resets progress so the next reward can open it
    // again. On switch success, the sheet closes from the fireRewardWithCallback callback, which
    // clears isDialogShowing and resets progress itself (at once, or when the reward counter ends).
    if (loginSheetVisible.value) {
        // The sheet stays composed only while loginSheetVisible is true. After onSuccess it
        // remains open until the timer's callback clears the flag.
        LoginSheetView(
            setLoading = { loadingVisible.value = it },
            onDismiss = {
                //关闭登录框的时候的逻辑
                loginSheetVisible.value = false
                DjxRewardTimer.isDialogShowing = false
                DjxRewardTimer.resetProgress()
            }, onSuccess = {
                DjxRewardTimer.fireRewardWithCallback {
                    //领取奖励后关闭登录框
                    loginSheetVisible.value = false
                }
            })
    }
    // The dialog shows whenever either sheet last reported loading as true, and it stays up until
    // that same callback reports false.
    if (loadingVisible.value) {
        FullScreenLoadingDialog()
    }
}

/*
 * Draws the overlay on a drama playback page: title, an expandable description, a type tag, a
 * registration number, the episode picker, a full-screen toggle, the reward timer icon, and the
 * favorite and share buttons. Full-screen mode draws only the toggle; otherwise the whole overlay
 * is drawn. The episode and share sheets are always composed and shown through remembered boolean
 * flags, and both the share and login sheets can raise one shared loading dialog through
 * isDialogVisible. A collector on GlobalRewardTimer.emitFlow opens the member sheet, with
 * GlobalRewardTimer.isAdShowing as a shared guard that the sheet's dismiss path clears.
 */
package app.withdraw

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.FactorHolder
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import app.ads.model.fromDramaSnapshot
import app.core.ToastUtils
import app.model.VideoItem
import app.ui.widgets.CircularProgressIcon
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.LoginSheetView
import app.ui.widgets.ShareSheetView
import app.ui.widgets.WatchVideoUnlockBottomSheet
import app.ui.widgets.IconWithLabelButton
import com.miroto.base2.extentions.formatCount
import com.miroto.base2.extentions.doOnCallback
import com.miroto.base2.extentions.observeIO
import com.miroto.dmiao.R
import com.miroto.jx.activity.MyJxDramaDetailActivity
import com.miroto.newapi.cashback.gen.models.FavorDramaReq

/**
 * Returns early on a null drama, so in that case no timer collector, overlay or sheet is composed
 * at all.
 */
@Composable
fun JxDramaDetailFaceScreen(
    activity: MyJxDramaDetailActivity,
    currentDrama: VideoItem?,
    isFullScreenState: MutableState<Boolean>,
) {
    // Because nothing below is remembered while the drama is null, the flags start again from
    // false once a drama arrives.
    if (currentDrama == null) return

    // Delegating to the caller's MutableState makes every toggle here write into state the caller
    // owns, so the caller also sees full-screen changes.
    var isFullScreen by isFullScreenState

    val showMemberSheet = remember { mutableStateOf(false) }
    val episodeSheetVisibleState = remember { mutableStateOf(false) }
    // One loading flag shared by the share sheet and the login sheet; whichever reports last
    // decides whether the loading dialog shows.
    val isDialogVisible = remember { mutableStateOf(false) }
    val isShareDialogVisible = remember { mutableStateOf(false) }
    // 计时事件到达时，若当前没有在展示则弹出会员弹窗
    LaunchedEffect(currentDrama.index) {
        // The effect is keyed on the episode index, so changing episodes cancels this collector
        // and starts a new one; collect suspends for the whole life of the effect.
        GlobalRewardTimer.emitFlow.collect {
            // The shared flag stops a second timer emission from stacking another sheet while one
            // is up; the sheet's onDismiss or the reward's completion clears it.
            if(GlobalRewardTimer.isAdShowing){
                return@collect
            }
            GlobalRewardTimer.isAdShowing=true
            showMemberSheet.value=true
        }
    }
    // Bottom padding that keeps the overlay above the tab bar; for example, a factor of 10 gives
    // 34 + 10 = 44.dp.
    val tabBarHeight = 34.dp + FactorHolder.instance.factor.dp
    if(isFullScreen){
        // Inside this branch isFullScreen is true, so the label resolves to 显示 and the icon to
        // ic_draw_fold.
        val fullScreenButtonState = if (isFullScreen) "显示" else "全屏"
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(bottom = tabBarHeight), contentAlignment = Alignment.BottomEnd) {
            val img = if (isFullScreen) {
                R.mipmap.ic_draw_fold
            } else {
                R.mipmap.ic_draw_unfold
            }
            // Tapping sets the shared state to false, which recomposes into the full overlay
            // below.
            IconWithLabelButton(
                modifier = Modifier.padding(horizontal = 16.dp),
                iconId = img,
                label =  fullScreenButtonState,
                onClick = { isFullScreen = !isFullScreen })
        }
    }else{
        val context = LocalContext.current
        // Both states are remembered inside this branch, so they are rebuilt each time full-screen
        // mode is left: the description collapses again and isFavor is re-read from
        // currentDrama.isFavor.
        val descExpanded = remember { mutableStateOf(false) }
        val isFavor = remember { mutableStateOf(currentDrama.isFavor) }
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(bottom = tabBarHeight), contentAlignment = Alignment.BottomEnd) {

            val mTitle = currentDrama.title

            val mDesc: String = currentDrama.desc
            val total = currentDrama.total
            val currentIndex = currentDrama.index
            // For example, a total of 80 gives "点击选集 | 共80集".
            val recommend = "点击选集 | 共${total}集"
            val type = currentDrama.type
            val numberStr = currentDrama.icpNumber

            Column(modifier = Modifier.padding(horizontal = 16.dp),  verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                Text(
                    text = mTitle,  // 使用传入的业务逻辑数据
                    fontSize = 16.sp,
                    color = Color.White,
                    style = TextStyle(lineHeight = 16.sp)
                )
                // 点击展开的文本处理
                val clickableText = if (descExpanded.value) " 收起" else " 展开"
                // Collapsed shows at most 2 lines and ends in an ellipsis; expanded removes the
                // limit.
                val maxLines = if (descExpanded.value) Int.MAX_VALUE else 2
                val annotatedString = buildAnnotatedString {
                    // For example, index 3 produces "3集 | <desc>", followed by the styled " 展开" or
                    // " 收起" label.
                    append("${currentIndex}集 | $mDesc") // 描述部分
                    pushStringAnnotation(tag = "TOGGLE", annotation = "toggle")
                    withStyle(
                        style = SpanStyle(
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    ) {
                        append(clickableText)    // 小说明部分（展开/收起）
                    }
                    pop()
                }

                // Toggling comes from the clickable modifier on the whole Text, so a tap anywhere
                // on the description expands or collapses it, not only a tap on the label.
                Text(
                    text = annotatedString,
                    color = Color.White,
                    fontSize = 14.sp,
                    maxLines = maxLines,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .padding(end = 54.dp)
                        .clickable {
                            // 切换展开/收起状态
                            descExpanded.value = !descExpanded.value
                        }
                        .padding(top = 8.dp)
                )

                Row(Modifier.padding(top = 6.dp),  horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,) {

                    Text(
                        text = "$type",  // 数据
                        fontSize = 12.sp,
                        color = Color.White,
                        modifier = Modifier
                            .background(Color(0x33FFFFFF), RoundedCornerShape(10.dp))
                            .padding(horizontal = 8.dp)
                            .padding(top = 1.dp, bottom = 2.dp)
                    )

                    // The weighted spacer pushes the registration number to the right edge of the
                    // row.
                    Spacer(modifier = Modifier.weight(1f))

                    // The registration line is left out entirely when the number is an empty
                    // string.
                    if(numberStr.isNotEmpty()){
                        Text(
                            text = "短剧备案号：$numberStr",  // 数据
                            fontSize = 11.sp,
                            color = Color(0xFFB8B8B8),
                            modifier = Modifier
                                .padding(start = 4.dp, end = 15.dp)
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Tapping this pill only sets the episode sheet flag; the offset moves it down
                    // 15.dp visually without changing the space it takes in the layout.
                    Surface(
                        onClick = { episodeSheetVisibleState.value = true },
                        modifier = Modifier.weight(1f)
                            .height(30.dp).defaultMinSize(minHeight = 0.dp)
                            .offset(y = 15.dp)
                            .padding(0.dp),
                        shape = RoundedCornerShape(15.dp),
                        color = Color(0x33FFFFFF),
                        shadowElevation = 0.dp
                    ) {
                        Row(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = recommend,
                                color = Color.White,
                                fontSize = 12.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Image(painter = painterResource(R.mipmap.ic_draw_right), contentDescription = null)
                        }
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // In this branch isFullScreen is false, so this resolves to 全屏 and
                    // ic_draw_unfold; tapping sets it to true and switches to the minimal branch
                    // above.
                    val fullScreenButtonState = if (isFullScreen) "显示" else "全屏"
                    val img = if (isFullScreen) {
                        R.mipmap.ic_draw_fold
                    } else {
                        R.mipmap.ic_draw_unfold
                    }
                    IconWithLabelButton(iconId = img, label =  fullScreenButtonState, onClick = { isFullScreen = !isFullScreen })
                }

            }

            Column(
                verticalArrangement = Arrangement.spacedBy(22.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(end = 15.dp, bottom = 90.dp)
            ) {
                // Progress, running state and remaining seconds are read straight from
                // GlobalRewardTimer during composition, so the icon redraws as those values
                // change.
                CircularProgressIcon(progress = GlobalRewardTimer.progress.floatValue, running = GlobalRewardTimer.showRewardDialog.value, count = GlobalRewardTimer.remainingSeconds.intValue, onAnimationEnd = {
                    // 点击后关闭弹框
                    GlobalRewardTimer.dismissRewardDialog()
                }, iconRes = R.mipmap.ic_gold_counter)

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    val imgId = if(isFavor.value) R.mipmap.ic_draw_stared else R.mipmap.ic_draw_star
                    // Once favored, the button shows the formatted favoriteCount from the model
                    // instead of the label; the count itself is not changed here when the user
                    // toggles.
                    val text = if(isFavor.value) formatCount(currentDrama.favoriteCount) else "追剧"
                    // The request carries the negated value, and the local state flips right away
                    // without waiting for the response.
                    IconButton(onClick = {
                        val favorDramaReq = FavorDramaReq(currentDrama.id, !isFavor.value)
                        AppSession.jxService.favorDrama(favorDramaReq).observeIO()
                            .doOnCallback {
                                // On a failed response only a toast with the server message is
                                // shown; the flipped icon stays as it is.
                                if(!it.isSuccess){
                                    ToastUtils.showToast(it.msg)
                                }
                            }
                        isFavor.value=!isFavor.value
                        currentDrama.isFavor=isFavor.value
                    }) {
                        Image(painter = painterResource(imgId), contentDescription = null)
                    }
                    Text(
                        text = text,
                        fontSize = 12.sp,
                        color = Color.White
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // Only sets the flag; ShareSheetView below reads it as its visibility.
                    IconButton(onClick = {
                        isShareDialogVisible.value=true
                    }) {
                        Image(painter = painterResource(R.mipmap.ic_draw_share), contentDescription = null)
                    }
                    Text(
                        text = "转发",
                        fontSize = 12.sp,
                        color = Color.White
                    )
                }
            }
        }
    }
    // The snapshot is rebuilt from currentDrama on every recomposition, and the share sheet builds
    // its own separately.
    val drawEntity = fromDramaSnapshot(currentDrama)
    WatchVideoUnlockBottomSheet(drama = drawEntity, episode = currentDrama.index, isVisible = episodeSheetVisibleState.value, onDismiss = {
        episodeSheetVisibleState.value = false
    }) { dramaEpisodeNo ->
        episodeSheetVisibleState.value=false
        // The sheet's episode number is reduced by one before being passed to playEpisode, so
        // choosing 5 plays index 4.
        activity.playEpisode(dramaEpisodeNo-1)
    }
    // onLoading drives the shared loading dialog, and a successful share closes the sheet in the
    // same way a dismiss does.
    ShareSheetView(
        drama = fromDramaSnapshot(currentDrama),
        visible = isShareDialogVisible.value,
        onDismiss = { isShareDialogVisible.value = false },
        onLoading = { isDialogVisible.value = it },
        onSuccess = { isShareDialogVisible.value = false }
    )

    // The login sheet is in the composition only while the flag is set, so hiding it also disposes
    // it.
    if (showMemberSheet.value) {
        LoginSheetView(
            setLoading = { isDialogVisible.value = it },
            onDismiss = {
                showMemberSheet.value = false
                GlobalRewardTimer.isAdShowing = false
                GlobalRewardTimer.resetProgress()
            },
            onSuccess = {
                GlobalRewardTimer.notifyRewardCallbackWithCompletion{
                    // The sheet is hidden only inside the completion callback, so it stays up
                    // until the reward notification finishes; then the episodes are fetched again
                    // and passed to activity.update.
                    showMemberSheet.value = false
                    activity.fetchEpisodes {
                        activity.update(it)
                    }
                }
            },
        )

    }
    // Composed after the sheets and shown while either the share sheet or the login sheet has
    // reported loading through the shared flag.
    if (isDialogVisible.value) {
        FullScreenLoadingDialog()
    }
}

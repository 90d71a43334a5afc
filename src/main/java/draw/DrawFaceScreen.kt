/*
 * Draws a Compose overlay for one drama on a video page: title, description, an episode pill and
 * an ICP row at bottom-left, favourite and share buttons at bottom-right, and a share sheet. show
 * keeps three pieces of remembered state: the description's expanded flag, the favourite flag and
 * the sheet's visibility. None of them is keyed, so they survive recomposition but are not reset
 * if a different drama reaches the same call site. Tapping favourite sends the new flag to the DJX
 * service with FavorCallback and updates the local flag and drama.isFavor at once, without waiting
 * for the reply.
 */
package draw

import app.core.showToast
import app.ads.model.fromDjxDrama
import app.util.FactorHolder
import app.ui.widgets.ShareSheetView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.miroto.base2.extentions.formatCount
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.dmiao.utils.DJXListenerFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

/**
 * Draw/short video page overlay UI
 * Shows title, description, favorite/share buttons on video page
 */
object DrawFaceScreen {

    @Composable
    fun show(drama: DJXDrama?) {
        // A null drama returns before any remember call, so nothing is composed and no state is
        // created.
        if (drama == null) return
        val context = LocalContext.current
        val isExpanded = remember { mutableStateOf(false) }
        val icp = drama.icpNumber
        var isFavorited by remember { mutableStateOf(drama.isFavor) }
        // Example: a factor of 10 gives 66dp, and the Box below adds 20dp more, so the whole
        // overlay sits 86dp above the bottom edge.
        val bottomOffset = (56 + FactorHolder.factor).dp
        val isShareDialogShow = remember { mutableStateOf(false) }
        // Both columns and the sheet are stacked in this Box and aligned to its bottom-end corner.
        // The description's 54dp end padding and the right column's bottom padding are what keep
        // the text and the buttons apart.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomOffset + 20.dp),
            contentAlignment = Alignment.BottomEnd
        ) {

            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = drama.title, color = Color.White, fontSize = 16.sp, style = TextStyle(lineHeight = 16.sp))
                // The trailing label is appended after the description inside a TOGGLE string
                // annotation. Taps are handled by the clickable on the whole Text below, not by
                // reading this annotation.
                val annotatedText = buildAnnotatedString {
                    append(drama.desc)
                    pushStringAnnotation(
                        tag = "TOGGLE",
                        annotation = "toggle"
                    )
                    withStyle(
                        style = SpanStyle(
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    ) {
                        append(if (isExpanded.value) " 收起" else " 展开")
                    }
                    pop()
                }

                // Collapsed, the text shows at most 2 lines and is ellipsized, which can cut off
                // the trailing label. Expanded, maxLines is Int.MAX_VALUE, so nothing is cut. The
                // 8dp top padding sits inside clickable, so the tap area includes it, while the
                // 54dp end padding sits outside it.
                Text(
                    text = annotatedText,
                    fontSize = 14.sp,
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (isExpanded.value) Int.MAX_VALUE else 2,
                    modifier = Modifier
                        .padding(end = 54.dp)
                        .clickable { isExpanded.value = !isExpanded.value }
                        .padding(top = 8.dp)
                )


                // Tapping the pill opens DramaDetailActivity for this drama with SKIT_MIXED as the
                // entry source and a new listener from DJXListenerFactory.
                Surface(
                    onClick = {
                        DramaDetailActivity.start(
                            context,
                            drama,
                            0,
                            DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
                            DJXListenerFactory.createDramaListener()
                        )
                    },
                    shape = RoundedCornerShape(15.dp),
                    color = Color(0x33FFFFFF),
                    shadowElevation = 0.dp,
                    modifier = Modifier
                        .padding(top = 13.dp)
                        .height(30.dp)
                        .defaultMinSize(
                            minHeight = 0.dp
                        )
                        .padding(all = 0.dp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 12.dp)
                    ) {
                        // Example: a total of 80 with status 1 gives a label ending in 80集. Any
                        // other status appends 全 after 集.
                        Text(
                            "全集免费看 | ${drama.total}集${if (drama.status == 1) "" else "全"}",
                            color = Color.White,
                            fontSize = 12.sp
                        )
                        // The weighted spacer pushes the arrow image to the row's end.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(painterResource(R.mipmap.ic_draw_right), contentDescription = null)
                    }
                }


                // An empty ICP number hides this row. The right-hand column below checks it to lift
                // the right-hand buttons by 65dp instead of 43dp.
                if (icp.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The weighted spacer pushes the ICP text to the row's end.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            "短剧备案号：$icp",
                            color = Color(0xFFB8B8B8),
                            fontSize = 11.sp,
                            modifier = Modifier.padding(start = 4.dp, end = 15.dp)
                        )
                    }
                }

            }

            // The buttons are spaced 22dp apart. The bottom padding lifts them above the episode
            // pill, and further when the ICP row is shown.
            Column(
                verticalArrangement = Arrangement.spacedBy(22.dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(end = 15.dp, bottom = if (icp.isNotEmpty()) 65.dp else 43.dp)
            ) {
                // The request carries !isFavorited, computed before the flip, so the service
                // receives the new value; the local flag and drama.isFavor then change right away.
                // When the service is null nothing is sent but the icon still flips, and an error
                // only shows a toast, leaving the flipped state in place.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    // 收藏
                    IconButton(onClick = {
                        val service: IDJXService? = DJXSdk.service()
                        service?.favorDrama(drama.id, drama.index, !isFavorited, FavorCallback())
                        isFavorited = !isFavorited
                        drama.isFavor = isFavorited
                    }) {
                        Image(
                            painter = painterResource(if (isFavorited) R.mipmap.ic_draw_stared else R.mipmap.ic_draw_star),
                            contentDescription = null
                        )
                    }
                    // The count comes from drama.favoriteCount, which this toggle does not change.
                    Text(text = if (isFavorited) formatCount(drama.favoriteCount) else "追剧", color = Color.White, fontSize = 12.sp)
                }

                // Tapping share only sets the visibility flag; the ShareSheetView below reacts to
                // it.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    // 转发
                    IconButton(onClick = {
                        isShareDialogShow.value = true
                    }, content = {
                        Image(painter = painterResource(R.mipmap.ic_draw_share), contentDescription = null)
                    })
                    Text(text = "转发", color = Color.White, fontSize = 12.sp)
                }

            }


            // The sheet is composed on every pass and shown only through visible. A share and a
            // dismissal both just hide it.
            ShareSheetView(
                drama = fromDjxDrama(drama),
                visible = isShareDialogShow.value,
                onSuccess = { isShareDialogShow.value = false },
                onLoading = {},
                onDismiss = { isShareDialogShow.value = false }
            )

        }

    }

    /**
     * Receives the result of favorDrama. A failure is shown as a toast with the error's msg, and
     * success does nothing, so the state set at tap time is never adjusted from the reply.
     */
    private class FavorCallback : IDJXService.IDJXCallback<Any> {
        override fun onError(err: DJXError) {
            showToast(err.msg)
        }

        override fun onSuccess(data: Any?, others: DJXOthers?) {

        }

    }

}

/*
 * Renders one followed-drama row as a rounded card: a cropped cover with a status badge, a column
 * of title, episode count, type and watch progress, and a follow toggle on the right. Card taps go
 * straight to onClick. The follow toggle keeps its own local state, seeded from info. Reports to
 * onFavorChange are held back by a cancellable delayed job, so a burst of taps produces at most
 * one report.
 */
package app.ui.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.model.CommonDrama
import coil.compose.AsyncImage
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * Both callbacks are optional; with null the card and the toggle still respond visually, but
 * nothing is reported.
 */
@Composable
fun DJXFollowItemView(
    imgUrl: String,
    info: CommonDrama,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onFavorChange: ((Boolean) -> Unit)? = null,
) {
    // Read on every recomposition, so the status badge background switches when the system theme
    // changes: 30% white in dark mode, 50% black otherwise.
    val isDarkTheme = isSystemInDarkTheme()
    // remember has no key, so the toggle state is taken from info.isFavor only when this call
    // first enters composition; a later info passed at the same position keeps the local value.
    var isFavor by remember { mutableStateOf(info.isFavor) }
    // Holds the pending report so the next tap can cancel it before starting a new one.
    var job by remember { mutableStateOf<Job?>(null) }

    // 添加整体卡片样式
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .background(colorResource(R.color.white_222222), RoundedCornerShape(13.dp))
            .clickable { onClick?.invoke() },
        verticalAlignment = Alignment.Top
    ) {
        // 封面图
        // 封面图部分添加圆角
        Box(
            modifier = Modifier.padding(start = 8.dp).padding(vertical = 8.dp),
            contentAlignment = Alignment.TopStart // 设置 Box 内容对齐方式
        ) {
            // The image is fixed at 90x120 dp and cropped to fill it, so covers of any aspect
            // ratio give the card the same height.
            AsyncImage(
                model = imgUrl,
                contentDescription = "封面图",
                modifier = Modifier
                    .size(width = 90.dp, height = 120.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )

            // 更新状态标签
            Text(
                text = if (info.status == 1)
                    "更新中"
                else "已完结",
                modifier = Modifier
                    .align(Alignment.BottomEnd) // 封面图底部对齐
                    .padding(6.dp)
                    .background(
                        if (isDarkTheme)
                            Color.White.copy(alpha = 0.3f)
                        else
                            Color.Black.copy(alpha = 0.5f),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(lineHeight = 10.sp)
            )

        }

        // 重点部分左对齐
        Column(
            modifier = Modifier
                .padding(start = 8.dp, top = 36.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题左对齐
            Text(
                text = info.title,
                color = colorResource(R.color.black_white),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            // The 36 dp top padding on this column plus these two 6 dp gaps place the three text
            // lines against the 120 dp cover.
            Spacer(modifier = Modifier.height(6.dp))

            // 集数和类型左对齐
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The episode suffix depends on status. Status 1 with total 24 gives "24集". Any
                // other status gives "24集全", which matches the "已完结" badge.
                Text(
                    text = "${info.total}集${if (info.status == 1) "" else "全"}",
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
                // Shares the row with the count, separated by the 10 dp spacedBy gap.
                Text(
                    text = info.type,
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            // The key "icon" must match the key in inlineContent below; otherwise the alternate
            // text "[icon]" is shown instead of the drawable.
            val progressText = buildAnnotatedString {
                appendInlineContent("icon", "[icon]") // 占位标签
                // With index 5, the line reads as the play icon followed by " 观看至 第5集".
                append(" 观看至 第${info.index}集")
            }
            // 观看记录
            Text(
                text = progressText,
                color = colorResource(R.color.c8A8A8E_555555),
                fontSize = 12.sp,
                inlineContent = mapOf(
                        "icon" to InlineTextContent(
                            Placeholder(
                                width = 14.sp,
                                height = 14.sp,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                            ),
                        ) {
                            // Drawn inside the 14x14 sp placeholder, which is centred on the text
                            // line, so it scales with the font size.
                            InlineIcon(drawableResId = R.drawable.ic_gray_play)
                        }
                )
            )
        }

        // Unlike the top-aligned cover and text column, the toggle is centred vertically within
        // the card's height.
        Box(
            modifier = Modifier.align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart // 设置 Box 内容对齐方式
        ) {
            // 追剧按钮
            TextButton(
                onClick = {
                    isFavor = !isFavor
                   job?.cancel()
                    job = CoroutineScope(Dispatchers.Main).launch {
                        // Each tap cancels the previous job, so only the last tap within 800 ms
                        // reaches the callback. Two quick taps flip isFavor twice, so the callback
                        // receives the starting value again.
                        delay(800L)
                        // isFavor is read when the delay ends, so the callback reports the
                        // state at that moment rather than at the tap.
                        onFavorChange?.invoke(isFavor)
                    }
                },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = Color.Unspecified
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The 6 dp gap separates the 20 dp icon from its label. Zero contentPadding keeps
                // the button no larger than this column.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The icon and the label below both follow isFavor, so they always switch
                    // together.
                    Image(
                        painter = painterResource(
                            if (isFavor)
                                resolveNightResource(R.mipmap.ic_collection_myvideo_selected)
                            else resolveNightResource(R.mipmap.ic_collection_myvideo)
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    // 文本
                    Text(
                        text = if (isFavor) "已追剧" else "追剧",
                        fontSize = 12.sp,
                        color = if (isFavor) Color(0xFFEC6576) else colorResource(R.color.black_white)
                    )

                }
            }
        }


    }
}

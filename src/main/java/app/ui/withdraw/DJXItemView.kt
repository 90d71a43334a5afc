/*
 * Draws one drama card: a cropped cover image with a status badge on the left, and on the right
 * the title, episode count, type and a star-prefixed favorite count. All text comes from the
 * CommonDrama passed in, and status 1 selects the "ongoing" wording for both the badge and the
 * episode label. Colors come from resource pairs, with only the badge background chosen directly
 * from the system dark-theme flag.
 */
package app.ui.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.miroto.base2.extentions.formatCount
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

@Composable
fun DJXItemView(
    imgUrl: String,
    info: CommonDrama,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    // Read once and used only for the badge background, which uses raw colors rather than a
    // night-aware resource.
    val isDark = isSystemInDarkTheme()
    // The padding comes before the background, so it acts as an outer margin. Because clickable
    // follows background, the tap area matches the rounded card and not the margin. With onClick
    // null the row is still clickable but does nothing.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(
                color = colorResource(R.color.white_222222),
                shape = RoundedCornerShape(13.dp)
            )
            .clickable { onClick?.invoke() }, // 设置背景色和圆角
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Start and vertical padding sit on the Box itself, so the box wraps the image exactly and
        // the badge aligns to the image's corner.
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Crop fills the fixed 90×120dp frame without distortion. The clip rounds the corners
            // after sizing.
            AsyncImage(
                model = imgUrl,
                contentDescription = "封面图",
                modifier = Modifier
                    .size(
                        width = 90.dp,
                        height = 120.dp
                    ).clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            // Aligned to the bottom end of the image, the outer 6dp padding keeps the badge inset
            // from the image edges. The inner padding sits inside the background as the badge's
            // own spacing.
            Text(
                text = with(info.status) {
                    // Any status other than 1 shows the completed label, including unknown values.
                    if (this == 1) "更新中" else "已完结"
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(6.dp)
                    .background(
                        color = if (!isDark) {
                            Color.Black.copy(alpha = 0.5f)
                        } else {
                            Color.White.copy(alpha = 0.3f)
                        }, shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(lineHeight = 10.sp)
            )
        }
        // The 36dp top padding pushes the text block down beside the image. weight(1f) gives the
        // column all the width left after the image box.
        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp, top = 36.dp
                ).weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = info.title,
                color = colorResource(R.color.black_white),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Status 1 with total 80 shows "80集". Any other status appends "全", giving "80集全".
                Text(
                    text = "${info.total}集${if (info.status == 1) "" else "全"}",
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
                Text(
                    text = info.type,
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
            }
            // The "icon" key must match the id passed to appendInlineContent, or the placeholder
            // renders empty. The 14sp placeholder reserves the icon's space within the text line.
            val inlineContent =
                mapOf(
                    "icon" to InlineTextContent(
                        Placeholder(
                            width = 14.sp, height = 14.sp,
                            placeholderVerticalAlign = androidx.compose.ui.text.PlaceholderVerticalAlign.AboveBaseline
                        )
                    ) {
                        // The 2dp downward offset shifts the star inside its placeholder, which
                        // sits above the baseline, so it lines up with the digits.
                        Image(
                            painter = painterResource(resolveNightResource(R.mipmap.ic_star)),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .offset(y = 2.dp),
                        )
                    }
                )
            val annotatedString = buildAnnotatedString {
                // "[icon]" is the alternate text for the placeholder. The leading space in the
                // next append separates the star from the count.
                appendInlineContent("icon", "[icon]")
                append(" ${formatCount(info.favoriteCount)}")
            }
            Text(
                text = annotatedString,
                color = colorResource(R.color.c8A8A8E_555555),
                fontSize = 12.sp,
                inlineContent = inlineContent
            )
        }

    }
}

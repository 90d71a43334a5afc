/*
 * Draws a tappable drama card: a 113×150 dp rounded cover image with a status badge in its
 * bottom-right corner, followed by the title and a type and episode-count line. A status of 1
 * means ongoing, and any other value is shown as finished, which also adds 全 to the episode label.
 */
package app.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads.model.CommonDrama
import coil.compose.AsyncImage
import com.miroto.dmiao.R

@Composable
fun DramaCoverBox(
    imgUrl: String,
    drama: CommonDrama,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Decides the badge backdrop: translucent black in light theme, translucent white in dark
    // theme.
    val darkTheme = isSystemInDarkTheme()
    Column {
        // The caller's modifier styles only the cover box, not the text below. Clip comes before
        // clickable so the touch ripple keeps the rounded corners.
        Box(modifier = modifier.size(width = 113.dp, height = 150.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick() }) {
            // Crop fills the whole box whatever the image's aspect ratio and cuts off the
            // overflow.
            AsyncImage(
                model = imgUrl,
                contentDescription = "封面图",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop
            )
            // The first padding offsets the badge from the corner. The padding after background
            // insets the text inside the pill.
            Text(
                if (drama.status == 1) "更新中" else "已完结",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(6.dp)
                    .background(
                        if (!darkTheme) Color.Black.copy(alpha = 0.5f) else Color.White.copy(alpha = 0.3f),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(lineHeight = 10.sp)
            )
        }
        Text(
            drama.title,
            modifier = Modifier.padding(top = 6.dp),
            colorResource(R.color.black_white),
            lineHeight = 12.sp,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        // With type "Romance", total 80 and status 2, this reads "Romance | 80集全". With status 1
        // the suffix is dropped.
        Text(
            "${drama.type} | ${drama.total}集${if (drama.status == 1) "" else "全"}",
            color = colorResource(R.color.c8A8A8E_555555),
            lineHeight = 10.sp,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

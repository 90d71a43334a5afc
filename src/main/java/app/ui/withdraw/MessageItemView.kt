/*
 * Draws one message as a rounded card with the title above a smaller time line. It uses
 * theme-aware color resources, and the time color also depends on whether the system is in dark
 * theme.
 */
package app.ui.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

@Composable
fun MessageItemView(
    title: String,
    time: String,
    modifier: Modifier = Modifier
) {
    // Read once per composition and used only to pick the time text's opacity.
    val isDarkTheme = isSystemInDarkTheme()
    // Modifier order matters here. The 6dp vertical padding comes before the background, so it
    // leaves a gap between stacked cards. The 12dp and 20dp padding comes after, so it sits inside
    // the card.
    Column(
        modifier = modifier
            .padding(vertical = 6.dp)
            .background(
                colorResource(id = R.color.white_222222),
                RoundedCornerShape(13.dp)
            )
            .padding(
                horizontal = 12.dp, vertical = 20.dp
            ),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            fontSize = 14.sp,
            color = colorResource(id = R.color.black_white),
            modifier = Modifier.padding(bottom = 8.dp)
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 时间
            Text(
                text = time,
                fontSize = 12.sp,
                color = if (isDarkTheme) colorResource(id = R.color.c3C3C43_8A8A8E) else colorResource(
                    id = R.color.c3C3C43_8A8A8E
                ).copy(alpha = 0.6f)
            )
            // Takes whatever width the Row has left after the time.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

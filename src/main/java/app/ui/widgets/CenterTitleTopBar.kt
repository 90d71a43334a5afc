/*
 * Draws a full-width top bar with a back button at the start and a title centred over the whole
 * width, extended down by the status-bar inset. The two flags choose both the background colour
 * and which back icon is drawn, and the back icon is the only element that calls back to the
 * caller.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

@Composable
fun centerTitleTopBar(
    title: String,
    showBackground: Boolean = false,
    transparent: Boolean = false,
    onBackClick: () -> Unit
) {
    // The top status-bar inset, in dp, is used both to grow the bar and to push its content below
    // the status bar.
    val statusBarPadding = WindowInsets.statusBars
        .asPaddingValues()
        .calculateTopPadding()

    // transparent wins over showBackground, so a fill colour appears only when transparent is
    // false and showBackground is true.
    val background =
        when {
            transparent -> Color.Transparent
            !showBackground -> Color.Transparent
            else -> colorResource(R.color.white_222222)
        }

    // Height is set before padding, so the padding eats into it: with a 24dp inset the bar is 80dp
    // tall and its content area stays 56dp.
    val mod = Modifier
        .fillMaxWidth()
        .background(background)
        .height(56.dp + statusBarPadding)
        .padding(top = statusBarPadding)


    // The title is aligned in the Box, not in the Row, so it stays centred on the full width
    // whatever the button's width.
    Box(modifier = mod, contentAlignment = Alignment.TopStart) {
        // 左侧回退按钮
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.padding(0.dp)
            ) {
                // The icon follows showBackground, not transparent, so a transparent bar with
                // showBackground true still uses the second icon.
                Image(
                    painter = painterResource(resolveNightResource(if (showBackground) R.mipmap.ic_back_topbar2 else R.mipmap.ic_back_topbar)),
                    contentDescription = "返回"
                )
            }

        }

        // 中间居中的标题
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = colorResource(R.color.black_white),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

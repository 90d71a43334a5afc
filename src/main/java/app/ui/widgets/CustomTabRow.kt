/*
 * Two composables draw a row of text tabs from a list of titles. Each tab is a clickable box that
 * passes its index to onTabSelected. The caller keeps the selected index and passes it back in, so
 * a click changes nothing on screen until the caller recomposes with the new index. CustomTabRow2
 * left-aligns fixed 50x40 dp cells and animates colour and font size over 250 ms, while
 * CustomTabRow centres tabs sized to their text and animates only colour.
 */
package app.ui.widgets

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.res.colorResource
import com.miroto.dmiao.R

/**
 * If selectedTabIndex is outside 0 until tabs.size, no tab is highlighted.
 */
@Composable
fun CustomTabRow2(
    tabs: List<String>,
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The remember and animation calls in this loop are matched by position, so if tabs are
        // reordered or removed, their state stays with the index, not the title.
        tabs.forEachIndexed { index, tab ->
            val selected = index == selectedTabIndex

            val interactionSource = remember { MutableInteractionSource() }

            // The first composition shows the target colour at once. After that, moving the
            // selection from tab 0 to tab 1 fades tab 0 to grey and tab 1 to yellow, both over 250
            // ms.
            val textColor by animateColorAsState(
                targetValue = if (selected)
                    Color(0xFFFFB900)   // 选中黄色
                else Color(0xFF8A8A8E),// 非选中灰色
                animationSpec = tween(250),
                label = "tabColor"
            )
            // Animates between 16 and 20 sp. With softWrap off and one line allowed, a title wider
            // than the 50 dp cell stays on a single line instead of wrapping.
            val textSize by animateFloatAsState(
                targetValue = if (selected) 20f else 16f,
                animationSpec = tween(250),
                label = "tabSize"
            )
            // Only tabs after the first get a 5 dp start gap, so each later tab takes 55 dp of
            // width. The padding sits before clickable, so taps on the gap are ignored. The 50x40
            // dp size sits after clickable and is the whole touch target.
            Box(
                modifier = Modifier
                    .padding(start = if (index > 0) 5.dp else 0.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) { onTabSelected(index) }
                    .size(width = 50.dp, height = 40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = tab,
                    color = textColor,
                    fontSize = textSize.sp,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Tab widths follow their text plus padding, and the group is centred across the full width.
 */
@Composable
fun CustomTabRow(tabs: List<String>, selectedIndex: Int, onTabSelected: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEachIndexed { index, title ->
            val selected = index == selectedIndex
            val interactionSource = remember { MutableInteractionSource() }
            
            // 颜色动画
            val color by animateColorAsState(
                targetValue = if (selected) Color(0xFFFF3B30) else colorResource(R.color.c2C2C2E_white),
                animationSpec = tween(250),
                label = "tabColor"
            )
            
            // 字号和字体粗细
            val fontSize = 14.sp
            // Font weight changes at once while colour animates. Font size stays at 14 sp, so only
            // the weight change can alter a tab's width.
            val fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal

            // Both paddings come before clickable, so only the text bounds respond to taps, not
            // the 42 dp of horizontal and 50 dp of vertical space around it.
            Box(
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 40.dp)
                    .padding(horizontal = 21.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null // 禁用水波纹效果
                    ) { onTabSelected(index) },
            ) {
                Text(
                    text = title,
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight
                )
            }
        }
    }
}

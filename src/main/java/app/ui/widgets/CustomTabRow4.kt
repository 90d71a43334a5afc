/*
 * Draws a centered horizontal row of text tabs whose selection is owned by the caller. Each tab
 * compares its index with selectedTabIndex to pick its animated text color and whether an
 * underline bar shows. A tap only reports the index through onTabSelected, so the highlight moves
 * only after the caller passes back a new selectedTabIndex.
 */
package app.ui.widgets

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.dmiao.R

@Composable
fun CustomTabRow4(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    selectedTabIndex: Int,
    onTabSelected: (Int) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each title's remembered and animated state is tied to its position in this loop, so
        // reordering or removing tabs moves that state onto different titles.
        tabs.forEachIndexed { index, title ->
            val selected = index == selectedTabIndex
            // This source goes to clickable with a null indication, so taps show no ripple or
            // other press feedback.
            val interaction = remember { MutableInteractionSource() }
            // When the selection changes, the color animates from its current value to the new
            // target over 250 ms instead of jumping.
            val color by animateColorAsState(
                if (selected) Color(0xFFEC6576) else colorResource(R.color.c993C3C43_white),
                tween(250), label = "tabColor"
            )
            val size by animateFloatAsState(
                if (selected) 14f else 14f,
                tween(250), label = "tabSize"
            )
            val weight = if (selected) FontWeight.Medium else FontWeight.Medium

            // Padding comes before clickable, so the 20 dp surrounds the touch area rather than
            // enlarging it.
            Box(
                Modifier
                    .padding(20.dp)
                    .clickable(interaction, null) { onTabSelected(index) },
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = title,
                        color = color,
                        fontSize = size.sp,
                        fontWeight = weight,
                        maxLines = 1
                    )
                    // Unselected titles keep 5 dp below them, while the selected bar takes 7 dp
                    // with its top padding; Alignment.Top keeps all titles level despite that
                    // difference.
                    if (selected) {
                        Box(
                            Modifier
                                .padding(top = 2.dp)
                                .size(width = 28.dp, height = 5.dp)
                                .background(Color(0xFFEC6576), RoundedCornerShape(2.5.dp))
                        )
                    } else Spacer(Modifier.height(5.dp))
                }
            }
        }
    }
}

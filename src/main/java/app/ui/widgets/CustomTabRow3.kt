/*
 * Draws a horizontal row of text tabs in which the selected tab grows, changes color and shows a
 * small pill beneath it. The caller owns the selection: CustomTabRow3 only reports taps through
 * onTabSelected and redraws when a new selectedIndex arrives. Whether the first tab is selected
 * sets the palette for the whole row: index 0 uses getTabBaseColor and getPrimaryFontWeight, and
 * any other index uses getTabColor and getSecondaryFontWeight.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CustomTabRow3(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit
) {
    // Read during composition so that, in the non-first palette, unselected text follows the
    // system dark setting.
    val isDarkTheme = isSystemInDarkTheme()

    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEachIndexed { index, title ->
            val isSelected = index == selectedIndex
            // Remembered inside the loop, so each source is tied to the tab's position in the
            // list; it is only passed to clickable, since indication is null.
            val interactionSource = remember { MutableInteractionSource() }

            // Example: with selectedIndex 2 in dark theme, tab 2 fades to gold and the other tabs
            // to white over 250 ms; selecting tab 0 afterwards fades every tab to white.
            val animatedColor = animateColorAsState(
                targetValue = if (selectedIndex == 0) {
                    getTabBaseColor(isSelected)
                } else {
                    getTabColor(isDarkTheme, isSelected)
                },
                animationSpec = tween(durationMillis = 250),
                label = "tabColor"
            )

            // Animated as a float and turned into sp at the Text, so the chosen title grows from
            // 16 to 22 over the same 250 ms as the color.
            val fontSize = animateFloatAsState(
                targetValue = if (isSelected) 22f else 16f,
                animationSpec = tween(durationMillis = 250),
                label = "tabSize"
            )

            // Weight is not animated and switches at once: with the first palette the selected
            // title is SemiBold and the others Medium, with the other palette the reverse.
            val fontWeight = if (selectedIndex == 0) {
                getPrimaryFontWeight(isSelected)
            } else {
                getSecondaryFontWeight(isSelected)
            }

            // Every tab is a fixed 50 dp square, with a 5 dp gap before every tab except the
            // first.
            Box(
                modifier = Modifier
                    .padding(start = if (index > 0) 5.dp else 0.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        onTabSelected(index)
                    }
                    .size(50.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = title,
                        color = animatedColor.value,
                        fontSize = fontSize.value.sp,
                        fontWeight = fontWeight,
                        maxLines = 1
                    )
                    // The pill takes 4 dp of padding plus 8 dp of height, matching the 12 dp
                    // spacer, so selected and unselected columns stay the same height.
                    if (isSelected) {
                        Box(
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(24.dp, 8.dp)
                                .background(
                                    color = if (selectedIndex == 0) {
                                        Color.White
                                    } else {
                                        // The same gold that getTabColor gives to selected text.
                                        Color(0xFFFFB900)
                                    },
                                    shape = RoundedCornerShape(4.5.dp)
                                )
                        )
                    } else {
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }
        }
    }
}

/**
 * Returns white for both values of isSelected, so with the first palette only size, weight and the
 * pill mark the selection.
 */
fun getTabBaseColor(isSelected: Boolean): Color {
    return Color.White
}

fun getTabColor(isDarkTheme: Boolean, isSelected: Boolean): Color {
    return if (isSelected) {
        Color(0xFFFFB900)
    } else {
        // Unselected text is white in dark theme and near-black in light theme.
        if (isDarkTheme) Color.White else Color(0xFF111111)
    }
}

fun getPrimaryFontWeight(isSelected: Boolean): FontWeight {
    return if (isSelected) FontWeight.SemiBold else FontWeight.Medium
}

fun getSecondaryFontWeight(isSelected: Boolean): FontWeight {
    return if (isSelected) FontWeight.Medium else FontWeight.SemiBold
}

/*
 * Compose pieces for a settings-style list: tappable-looking rows with a title and optional
 * subtitle, thin dividers, and filler gaps between groups. Backgrounds and text colors come from
 * color resources, and one subtitle color also checks the system dark-theme flag. sectionLine
 * wraps drawDivider in the row background, and sectionSpace fills gaps with a separate background
 * color. None of these functions keep state; each redraws from its arguments and the current
 * resources.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R

/**
 * Draws a 0.5dp hairline. copy(alpha) replaces the color's own alpha rather than multiplying it,
 * so a translucent color passed in still ends up at exactly the given alpha.
 */
@Composable
fun drawDivider(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFFD1D1D6),
    alpha: Float = 0.5f
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(color.copy(alpha = alpha))
    )
}

@Composable
fun sectionItem(modifier: Modifier = Modifier, title: String, subTitle: String = "") {
    // Picked from the system dark-theme flag at composition time rather than from a resource, so
    // it changes only when that flag does.
    val subTitleColor = Color(if (isSystemInDarkTheme()) 0xFF8A8A8E else 0x993C3C43)
    Column(
        modifier = modifier
            .background(colorResource(id = R.color.white_222222)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 17.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = title,
                color = colorResource(id = R.color.black_white),
                fontSize = 14.sp
            )
            // The weighted spacer pushes the subtitle and icon to the row's end. An empty subTitle
            // still lays out a Text with its 10dp end padding, so the icon's position stays the
            // same.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                modifier = Modifier.padding(end = 10.dp),
                text = subTitle,
                color = subTitleColor,
                fontSize = 14.sp
            )
            // The icon id goes through resolveNightResource before the painter loads it.
            Image(
                painter = painterResource(id = resolveNightResource(R.mipmap.ic_back_setting)),
                contentDescription = null
            )
        }
    }
}

@Composable
fun sectionItemLarge(
    title: String,
    subTitle: String = "",
    error:Boolean = false,
    trailing: @Composable (() -> Unit)? = null
) {
    // A fixed 68dp height keeps rows the same height whether or not a subtitle is shown; the text
    // column is centered inside it.
    val modifier = Modifier
        .fillMaxWidth()
        .background(colorResource(id = R.color.white_222222))
        .height(68.dp)
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(
            modifier = Modifier
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = colorResource(id = R.color.black_white),
                fontSize = 14.sp
            )
            // When subTitle is empty no second Text is laid out, so the title sits alone at the
            // vertical center.
            if (subTitle.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = subTitle,
                    color = if(error){
                        // The error flag only changes the subtitle color; the title is unaffected.
                        Color(0xFFFF864C)
                    } else  Color(0xFF8A8A8E),
                    fontSize = 10.sp
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        // If trailing is null, the spacer simply takes the rest of the row.
        trailing?.invoke()
    }
}

@Composable
fun sectionLine() {
    // The Box paints the row color behind the divider, so the 16dp insets on each side match the
    // rows instead of showing whatever lies behind.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.white_222222))
    ) {
        drawDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = colorResource(id = R.color.cEAEAEA_444444)
        )
    }
}

@Composable
fun sectionSpace(height: Dp = 0.dp) {
    // A height of zero or less, including the default, fills the parent's full height. A positive
    // value such as 12.dp gives a fixed band; both cases use the same background.
    val mod = if (height <= 0.dp){
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(colorResource(id = R.color.cF6F6F6_111111))
            } else {
        Modifier
            .fillMaxWidth()
            .height(height)
            .background(colorResource(id = R.color.cF6F6F6_111111))
    }
    Spacer(modifier = mod)
}

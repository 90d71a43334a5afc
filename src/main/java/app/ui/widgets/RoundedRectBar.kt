/*
 * Draws a grey bar fixed at 50 by 6 dp, with rounded corners and its color taken from a resource.
 */
package app.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.miroto.dmiao.R

@Composable
fun RoundedRectBar(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so it applies before the fixed size and
    // background.
    Box(
        modifier
            .size(50.dp, 6.dp)
            .background(
                colorResource(R.color.cD6D6D6_555555),
                RoundedCornerShape(3.5.dp)
            )
    )
}

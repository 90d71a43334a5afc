/*
 * Draws a tappable icon with a small white caption under it, both stacked in one box whose size or
 * position the caller can extend through the modifier.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun IconWithLabelButton(
    modifier: Modifier = Modifier,
    iconId: Int,
    label: String,
    onClick: () -> Unit
) {
    // The 60dp height leaves room for the caption; Box layers its children, so both start
    // top-centred instead of following one another.
    Box(
        modifier = modifier.height(60.dp),
        contentAlignment = Alignment.TopCenter,
    )
    {
        // Only the icon is clickable, because onClick goes to IconButton and the caption text
        // takes no clicks.
        IconButton(
            onClick = onClick
        ) {
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null
            )
        }
        // The label sits below the icon button, pushed down by the top padding
        Text(
            label,
            modifier = Modifier.padding(top = 38.dp),
            color = Color.White,
            fontSize = 12.sp
        )
    }
}

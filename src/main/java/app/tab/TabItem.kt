/*
 * Draws one tab as a clickable column: a 6dp top gap, a 26dp icon, then an 11sp title, with both
 * the icon and the title colour following isSelected.
 */
package app.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One item of the main screen's tab row: the selected or unselected icon over the title.
 */
@Composable
fun TabItem(
    isSelected: Boolean,
    iconRes: Int,
    selectedIconRes: Int,
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole column is the click target, so taps on the gap, the icon or the title all call
    // onClick. The caller's modifier comes first, so its weight or size applies outside clickable.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(6.dp))
        // The icon has no content description, so accessibility relies on the title text below it.
        Image(
            painter = painterResource(id = if (isSelected) selectedIconRes else iconRes),
            contentDescription = null,
            modifier = Modifier.size(26.dp)
        )
        Text(
            text = title,
            fontSize = 11.sp,
            color = if (isSelected) Color(0xFFFF5E5E) else Color(0xFF8A8A8E)
        )
    }
}

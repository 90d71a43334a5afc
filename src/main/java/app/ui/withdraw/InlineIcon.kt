package app.ui.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/** The small icon drawn inline in a drama card's caption. */
@Composable
fun InlineIcon(drawableResId: Int) {
    Image(painter = painterResource(drawableResId), contentDescription = null, modifier = Modifier.fillMaxSize())
}

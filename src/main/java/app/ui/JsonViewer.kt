/*
 * Shows a string as monospaced text in a full-width padded box, without parsing or reformatting
 * it.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * JSON 视图。用等宽字体完整展示文本。
 */
@Composable
fun JsonViewer(jsonString: String) {
  // TopStart keeps short text in the top-left corner of the full-width box.
  Box(Modifier
      .fillMaxWidth()
      .padding(8.dp),
      contentAlignment = Alignment.TopStart) {
    // No maxLines is set, so long input wraps onto more lines and is not truncated.
    Text(text = jsonString,
        fontSize = 13.sp,
        fontFamily = FontFamily.Monospace,
        lineHeight = 18.sp
    )
  }
}

package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Shared composable content for the feedback reply screen.
 */
internal object FeedbackReplySingletons {

    /** Label of the submit button. */
    val buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "提交",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

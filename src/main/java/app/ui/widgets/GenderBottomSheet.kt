/*
 * Shows a full-height modal bottom sheet where the user picks one of three fixed gender labels.
 * The caller controls visibility through show, and the sheet reports back through callbacks.
 * Dismissing the sheet and picking a label both animate it closed in a coroutine before any
 * callback runs. The caller is then expected to turn show off.
 */
package app.ui.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.miroto.dmiao.R
import kotlinx.coroutines.launch

// 性别底部弹窗
/**
 * 性别选择底部弹窗
 * @param show 是否显示
 * @param onDismiss 关闭回调
 * @param onSelect 选中回调
 */
@Composable
fun showGenderSheet(show: Boolean, onDismiss: () -> Unit, onSelect: (String) -> Unit){
    val isDark = isSystemInDarkTheme()
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // The state above is created before this early return, so it is kept across compositions where
    // show is false.
    if (!show) return
    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                // hide() suspends until the closing animation ends, so onDismiss runs only once
                // the sheet is off screen.
                bottomSheetState.hide()
                onDismiss()
            }
        },
        sheetState = bottomSheetState,
        shape = RoundedCornerShape(topStart = 13.dp, topEnd = 13.dp),
        containerColor = colorResource(R.color.white_222222),
        scrimColor = Color.Black.copy(alpha = if (isDark) 0.90f else 0.4f)
    ) {
        // 标题
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ){
            Text(
                "选择性别",
                style = MaterialTheme.typography.titleMedium,
                color = colorResource(R.color.black_white)
            )
        }

        sectionLine()

        // Each label is both the text shown and the exact string passed to onSelect.
        listOf("男", "女", "保密").forEach { sex ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clickable {
                        scope.launch {
                            bottomSheetState.hide()
                            // onSelect runs after the sheet has hidden and before onDismiss, so
                            // the caller gets the value first and then closes.
                            onSelect(sex)
                            onDismiss()
                        }
                    },
                contentAlignment = Alignment.Center
            ){
                Text(sex, style = MaterialTheme.typography.bodyLarge,
                    color = colorResource(R.color.black_white))
            }
        }
    }
}

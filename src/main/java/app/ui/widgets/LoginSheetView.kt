/*
 * Shows a modal bottom sheet holding a logo and one full-width login button, while the caller
 * controls visibility through onDismiss and the loading indicator through setLoading. The global
 * view model is fetched from the context and provided through LocalGlobalVM, so the sheet content
 * reads it from composition. A button tap passes that view model, a remembered coroutine scope and
 * setLoading to loginWechatForVm, and onSuccess fires only when its callback reports true.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.state.LocalGlobalVM
import app.util.getGlobalVM
import app.util.loginWechatForVm
import com.miroto.dmiao.R
import kotlinx.coroutines.launch

/**
 * Every parameter is a plain callback and the sheet keeps no login state of its own, so the caller
 * decides when to stop showing it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginSheetView(
    setLoading: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Read on each composition and used only to pick the scrim alpha: 0.9 in dark mode, 0.4 in
    // light mode.
    val isDark = isSystemInDarkTheme()
    val scope = rememberCoroutineScope()
    // Skipping the partial state makes the sheet open straight to full height, and hide() animates
    // down from there.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val context = LocalContext.current
    val vm = getGlobalVM(context)
    // A second remembered scope, separate from the one that runs the hide animation; Compose
    // cancels both when this composable leaves composition.
    val loginScope = rememberCoroutineScope()

    CompositionLocalProvider(
        LocalGlobalVM provides vm
    ) {
        ModalBottomSheet(
            onDismissRequest = {
                scope.launch {
                    // 先动画关闭，再通知外部
                    sheetState.hide()
                    onDismiss()
                }
            },
            sheetState = sheetState,
            dragHandle = null, // hide drag handle
            containerColor = colorResource(R.color.white_222222),
            shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
            scrimColor = Color.Black.copy(if (isDark) 0.9f else 0.4f),
        ) {
            // Reads back the same instance that was provided above.
            val vm = LocalGlobalVM.current

            Column(
                modifier = Modifier.padding(top = 68.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_login_logo),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                TextButton(
                    onClick = {
                        loginWechatForVm(vm, loginScope, setLoading) {
                            // A false result does not call onSuccess, so the sheet stays open
                            // unless the caller removes it.
                            if (it) onSuccess()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 75.dp, bottom = 45.dp)
                        .padding(horizontal = 46.dp),
                    colors = ButtonDefaults.textButtonColors(Color(0xFFFB7C00)),
                    contentPadding = PaddingValues(0.dp),
                    shape = RoundedCornerShape(25.dp),
                    content = LoginSheetSingletons.getButtonTextLambda()
                )
            }
        }
    }
}

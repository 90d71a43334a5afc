/*
 * Shows a login screen with a logo and one button that starts a WeChat login through the global
 * view model, calling onLoginSuccess when that login reports success. The view model taken from
 * the context is provided through LocalGlobalVM, and the Scaffold content reads it back from that
 * local. A remembered flag, set by the login helper, decides whether a full-screen loading dialog
 * is drawn over the scaffold.
 */
package app.withdraw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.state.LocalGlobalVM
import app.ui.widgets.FullScreenLoadingDialog
import app.util.getGlobalVM
import app.util.loginWechatForVm
import app.ui.widgets.centerTitleTopBar

import com.miroto.dmiao.R

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit
) {

    val context = LocalContext.current
    val vm = context.getGlobalVM()
    // The login helper toggles this through the lambda passed on the button, so the dialog appears
    // and disappears without this screen tracking the login itself.
    var showLoading by remember { mutableStateOf(false) }
    // A scope from rememberCoroutineScope is cancelled when this composable leaves composition,
    // and it is handed to loginWechatForVm.
    val scope = rememberCoroutineScope()

    CompositionLocalProvider(LocalGlobalVM provides vm) {

    // The back action finishes the hosting Activity only when the context is one; otherwise it
    // does nothing.
    Scaffold(topBar = {
        centerTitleTopBar(
            "",
            showBackground = true,
            transparent = true,
            onBackClick = { (context as? android.app.Activity)?.finish() }
        )
    },
        containerColor = colorResource(R.color.white_111111)
    ) { innerPadding ->

        val vm = LocalGlobalVM.current

        Column(
            modifier = Modifier.padding(innerPadding).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(90.dp))

            Image(painter = painterResource(R.mipmap.ic_login_logo),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                contentDescription = null)

            // This and the later weighted spacer share the leftover height equally, so the free
            // space splits evenly above the button and below the fixed 202dp gap.
            Spacer(Modifier.weight(1f))

            // The helper's final lambda receives a Boolean, and only true triggers onLoginSuccess.
            Button(
                onClick = {loginWechatForVm(vm, scope, {showLoading = it}) { if (it) onLoginSuccess() }},
                modifier = Modifier
                    .padding(horizontal = 46.dp)
                    .height(50.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    Color(0xFF67CB78)
                ),
                content = LoginScreenSingletons.wechatLoginContent
            )

            Spacer(Modifier.height(202.dp))

            Spacer(Modifier.weight(1f))
        }
    }
    }

    // Drawn after the Scaffold, so the dialog sits on top of the whole screen.
    if (showLoading) {
        FullScreenLoadingDialog()
    }
}

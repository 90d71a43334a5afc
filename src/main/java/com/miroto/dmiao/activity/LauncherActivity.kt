/*
 * The activity draws only what the launch chain asks for. LaunchChain.startChain receives the
 * activity and drives the screen through showAgreement, the onAgree state, setSplashShowing and
 * the two splash callbacks. All of these are Compose states, so each change recomposes the Box.
 * The agreement is drawn after the splash in the same Box, so it sits above the splash when both
 * show.
 */
package com.miroto.dmiao.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.launch.LaunchChain
import app.launch.SdkManager

/**
 * 启动页：运行启动链（隐私协议、设备号、全局配置、SDK、开屏广告），最后进入主界面。
 */
class LauncherActivity : ComponentActivity() {
    private val agreementShowing = mutableStateOf(false)
    /**
     * The launch chain sets this before showing the agreement; if it is still null, agreeing only
     * hides the dialog.
     */
    private val onAgreeState = mutableStateOf<(() -> Unit)?>(null)
    private val splashShowing = mutableStateOf(false)

    /** 开屏广告已展示时调用（取消超时兜底） */
    val splashShownCallback = mutableStateOf<(() -> Unit)?>(null)

    /** 开屏广告结束或跳过时调用 */
    val splashFinishedCallback = mutableStateOf<(() -> Unit)?>(null)

    fun showAgreement(show: Boolean) {
        agreementShowing.value = show
    }

    fun getOnAgreeState(): MutableState<(() -> Unit)?> = onAgreeState

    fun setSplashShowing(show: Boolean) {
        splashShowing.value = show
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Box(Modifier.fillMaxSize().background(Color.White)) {
                if (splashShowing.value) {
                    // Keyed on Unit, this runs once each time the splash branch enters
                    // composition, so hiding and then showing the splash again fires the shown
                    // callback again.
                    LaunchedEffect(Unit) { splashShownCallback.value?.invoke() }
                    // Finish and skip share one handler. It hides the splash first, so the branch
                    // leaves composition, and then tells the chain. The trailing Unit gives the
                    // lambda the type () -> Unit.
                    val finish = {
                        splashShowing.value = false
                        splashFinishedCallback.value?.invoke()
                        Unit
                    }
                    // The value returned by getSplashAdScreen is called right here, inside the
                    // composition.
                    SdkManager.getSplashAdScreen(onFinish = finish, onSkip = finish)()
                }
                if (agreementShowing.value) {
                    // Agreeing hides the overlay before the chain's handler runs; disagreeing
                    // closes the launcher activity.
                    Agreement(
                        onAgree = {
                            agreementShowing.value = false
                            onAgreeState.value?.invoke()
                        },
                        onDisagree = { finish() }
                    )
                }
            }
        }
        // The chain gets the activity itself, and through it reaches the public setters and
        // callback states above.
        LaunchChain.startChain(this)
    }
}

@Composable
private fun Agreement(onAgree: () -> Unit, onDisagree: () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(0x80000000)), contentAlignment = Alignment.Center) {
        Column(
            Modifier
                .padding(32.dp)
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("用户协议与隐私政策", fontSize = 18.sp, color = Color(0xFF222222))
            Text(
                "请阅读并同意《用户协议》和《隐私政策》，我们将据此为你提供短剧、福利与提现等服务。",
                modifier = Modifier.padding(vertical = 16.dp),
                fontSize = 14.sp,
                color = Color(0xFF555555)
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The buttons only forward to the callbacks; this composable keeps no state of its
                // own.
                OutlinedButton(onClick = onDisagree) { Text("不同意") }
                Button(onClick = onAgree) { Text("同意") }
            }
        }
    }
}

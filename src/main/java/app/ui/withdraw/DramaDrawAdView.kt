/*
 * Supplies a custom full-screen ad item to the host drama feed through IDJXCustomView, drawing the
 * ad with Compose. Each bindHolder call builds a new ComposeView whose content calls the ad screen
 * from SdkManager.getDrawAdScreen and draws overlays above it. A loading animation covers the item
 * until the ad shows or closes, and a swipe-up hint may then appear. The listener stored by
 * notifyListener is what the ad's skip callback uses to ask the feed to delete the item. The other
 * lifecycle callbacks only log.
 */
package app.ui.withdraw

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.launch.SdkManager
import app.ads.model.AdPosition
import app.ui.widgets.LoadingAnimation
import com.bytedance.sdk.djx.IDJXCustomView
import com.miroto.base2.extentions.Log
import com.miroto.dmiao.R

/**
 * feedType is passed to the ad screen as drawAdType, and the values 1 and 2 also show the swipe
 * hint as soon as loading ends.
 */
class DramaDrawAdView(val feedType: Int, ctx: Context) : IDJXCustomView {

    private val context: Context = ctx
    /**
     * Null until notifyListener runs, so a skip before then does nothing because of the safe call.
     */
    private var listener: IDJXCustomView.IDJXNotifyListener? = null


    /**
     * A new ComposeView is built on each call, so the remembered loading and hint state starts
     * over for every bind.
     */
    override fun bindHolder(position: Int, viewType: Int): View {
        Log.a("DramaDrawAdView bindHolder")
        val composeView = ComposeView(context)
        
        // 设置为全屏布局参数，让每个广告都能占满整个可视区域
        composeView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        composeView.setContent {
            // Starts true so the spinner covers the item until onShow or onClose sets it to false.
            val isAdLoading = remember { mutableStateOf(true) }
            val showSlideTip = remember { mutableStateOf(false) }

            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // getDrawAdScreen returns a composable, and the trailing () calls it here. The ad
                // is declared first in the Box, so the overlays below are drawn on top of it.
                SdkManager.getDrawAdScreen(
                    drawAdType = feedType,
                    position = AdPosition.DETAIL_DRAW_FEED,
                    onShow = { isAdLoading.value = false },
                    onClose = {
                        showSlideTip.value = true
                        isAdLoading.value = false
                    },
                    onSkip = { listener?.notifyDelete() }
                )()

                // The spinner takes priority. After loading ends, the hint needs a close or
                // feedType 1 or 2. For example, with feedType 3 nothing covers the ad after
                // onShow, but after onClose the hint appears.
                if (isAdLoading.value) {
                    LoadingAnimation(
                        modifier = Modifier.align(Alignment.Center),
                        lottieAnimationName = "loading_animation.json",
                        size = 80.dp
                    )
                } else if (showSlideTip.value || feedType in setOf(1, 2)) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_draw_tip),
                            contentDescription = null
                        )
                        Text(
                            text = "上滑继续观看",
                            modifier = Modifier.padding(top = 16.dp),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }

        return composeView
    }


    override fun createHolder(position: Int, viewType: Int) {
        Log.a("DramaDrawAdView createHolder")
    }

    override fun selectHolder(position: Int, viewType: Int) {
        Log.a("DramaDrawAdView selectHolder")
    }

    /**
     * The stored listener is called by onSkip in bindHolder. Passing null detaches it.
     */
    override fun notifyListener(listener: IDJXCustomView.IDJXNotifyListener?) {
        this.listener = listener
    }

    override fun onDestroy() {
        Log.a("DramaDrawAdView onDestroy")
    }
}

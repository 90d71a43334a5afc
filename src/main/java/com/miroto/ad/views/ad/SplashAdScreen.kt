/*
 * Shows a chain of splash ads loaded through the ad SDK, one at a time, inside Compose. A counter
 * keys the loading effect, so moving it forward loads the next ad, and the loaded ad is held in
 * state so its view appears once it arrives. All exits go through one guard that runs either the
 * skip or the close callback at most once and clears the shown ad.
 */
package com.miroto.ad.views.ad

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.ad.report.AdReporter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.miroto.ad.R

/**
 * Splash ads, up to count in a row (one when showNext is false), over the screen less bottomPx.
 * Each ad that runs its time shows the next; after the last, or when a load fails and
 * closeOnError is set, onClose runs once. The skip button ends the splash with onSkip.
 */
@Composable
fun SplashAdScreen(
    modifier: Modifier = Modifier,
    bottomPx: Int = 0,
    platform: Int,
    count: Int = 1,
    showNext: Boolean = true,
    closeOnError: Boolean = true,
    onClose: () -> Unit,
    onSkip: () -> Unit = onClose,
) {
    val context = LocalContext.current
    val close by rememberUpdatedState(onClose)
    val skip by rememberUpdatedState(onSkip)
    // Position in the chain; each change restarts the LaunchedEffect below and loads a fresh ad.
    var index by remember { mutableIntStateOf(0) }
    var ad by remember { mutableStateOf<TTSplashAd?>(null) }
    var ended by remember { mutableStateOf(false) }
    // The ended flag means a skip, a time-over and an error arriving together still produce only
    // one callback.
    val finish = { skipped: Boolean ->
        if (!ended) {
            ended = true
            ad = null
            if (skipped) skip() else close()
        }
    }

    LaunchedEffect(index) {
        val metrics = context.resources.displayMetrics
        val adSlot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.splash_media_id))
            .setExpressViewAcceptedSize(metrics.widthPixels.toFloat(), (metrics.heightPixels - bottomPx).toFloat())
            .build()
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                if (closeOnError) finish(false)
            }

            override fun onSplashAdLoad(loaded: TTSplashAd) {
                loaded.setSplashInteractionListener(object : TTSplashAd.SplashAdInteractionListener {
                    override fun onAdShow() {
                        AdReporter.reportAdShow(platform, loaded.mediationManager, "Splash")
                    }

                    override fun onAdClicked() {}

                    override fun onAdSkip() = finish(true)

                    override fun onAdTimeOver() {
                        // With count 3, the first two ads advance the index on time-over and the
                        // third, at index 2, finishes with close; with showNext false the first ad
                        // finishes.
                        if (showNext && index + 1 < count) index++ else finish(false)
                    }
                })
                // An ad that arrives after the splash has ended is not shown.
                if (!ended) ad = loaded
            }
        }, 3000)
    }

    // Keying on the ad object makes a new ad build a new view, since AndroidView calls its factory
    // only once per composition slot.
    ad?.let { current ->
        key(current) {
            AndroidView(factory = { current.splashView }, modifier = modifier.fillMaxSize())
        }
    }
}

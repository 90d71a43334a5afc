/*
 * Shows feed, banner and draw express ads inside Compose by loading them through the ad SDK and
 * embedding the rendered view. Each public screen only picks the code id resource, size modifier,
 * report kind and SDK load call, then hands off to ExpressAd. ExpressAd loads one ad per code id
 * and platform, keeps the rendered view in state so it appears only after rendering succeeds, and
 * destroys the ad when it leaves composition or its keys change. Load failures and the ad's close
 * mark go to caller callbacks that differ per screen.
 */
package com.miroto.ad.views.ad

import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import app.ad.report.AdReporter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.miroto.ad.R

/** A feed ad for the slot: onShow once it is on screen; a failed load or its close mark hides it with onHide. */
@Composable
fun FeedAdScreen(
    platform: Int,
    isNative: Boolean = false,
    onShow: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
) {
    // onHide is passed as both the failure and the close-mark callback, so a feed ad reports
    // either outcome the same way.
    ExpressAd(
        if (isNative) R.string.feed_native_media_id else R.string.feed_express_media_id,
        platform, "Feed", Modifier.fillMaxWidth(), onShow, onHide, onHide
    ) { native, slot, listener -> native.loadNativeExpressAd(slot, listener) }
}

/** A banner ad for the slot, heightPx high when given; hides like FeedAdScreen. */
@Composable
fun BannerAdScreen(
    platform: Int,
    isNative: Boolean = false,
    heightPx: Int = 0,
    onShow: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
) {
    // Converts pixels to dp with the current density, so 300 px at density 2 gives 150 dp; the
    // height is applied only when heightPx is above zero, otherwise no fixed height is set.
    val height = with(LocalDensity.current) { heightPx.toDp() }
    ExpressAd(
        if (isNative) R.string.banner_native_media_id else R.string.banner_express_media_id,
        platform, "Banner", Modifier.fillMaxWidth().then(if (heightPx > 0) Modifier.height(height) else Modifier),
        onShow, onHide, onHide
    ) { native, slot, listener -> native.loadBannerExpressAd(slot, listener) }
}

/** A full-page draw ad for the slot: onShow once on screen, onClose when none loads, onSkip from its close mark. */
@Composable
fun DrawAdScreen(
    platform: Int,
    isNative: Boolean = false,
    onShow: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null,
    onSkip: (() -> Unit)? = null,
) {
    // Unlike the feed and banner screens, a failure goes to onClose and the close mark goes to
    // onSkip.
    ExpressAd(
        if (isNative) R.string.draw_native_media_id else R.string.draw_express_media_id,
        platform, "Draw", Modifier.fillMaxSize(), onShow, onClose, onSkip
    ) { native, slot, listener -> native.loadExpressDrawFeedAd(slot, listener) }
}

/** Loads one express ad of its kind when composed and destroys it when it leaves; a closed ad is removed. */
@Composable
private fun ExpressAd(
    codeIdRes: Int,
    platform: Int,
    kind: String,
    modifier: Modifier,
    onShow: (() -> Unit)?,
    onFail: (() -> Unit)?,
    onDislike: (() -> Unit)?,
    load: (TTAdNative, AdSlot, TTAdNative.NativeExpressAdListener) -> Unit,
) {
    val context = LocalContext.current
    // The callbacks are read through updated state so the listeners, created once per effect, call
    // the latest lambdas passed in rather than the ones from the first composition.
    val show by rememberUpdatedState(onShow)
    val fail by rememberUpdatedState(onFail)
    val dislike by rememberUpdatedState(onDislike)
    var adView by remember { mutableStateOf<View?>(null) }

    // Keyed on the code id and platform, so a change to either destroys the current ad and starts
    // a new load.
    DisposableEffect(codeIdRes, platform) {
        var loaded: TTNativeExpressAd? = null
        // Set on dispose; callbacks arriving after that skip the failure callback, and an ad that
        // still arrives is destroyed.
        var disposed = false
        val adSlot = AdSlot.Builder().setCodeId(context.getString(codeIdRes)).setAdCount(1).build()
        load(TTAdSdk.getAdManager().createAdNative(context), adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                if (!disposed) fail?.invoke()
            }

            // Only the first ad is used, matching the ad count of 1; a load that returns none
            // counts as a failure.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                val ad = ads.firstOrNull()
                if (ad == null || disposed) {
                    ad?.destroy()
                    if (!disposed) fail?.invoke()
                    return
                }
                loaded = ad
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdShow(view: View, type: Int) {
                        AdReporter.reportAdShow(platform, ad.mediationManager, kind)
                        show?.invoke()
                    }

                    override fun onAdClicked(view: View, type: Int) {}

                    // Publishing the rendered view into state triggers recomposition, which embeds
                    // it below.
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        adView = view
                    }

                    override fun onRenderFail(view: View, msg: String?, code: Int) {
                        fail?.invoke()
                    }
                })
                // Clearing the view removes the ad from the layout before the caller's close-mark
                // callback runs.
                ad.setAdCloseListener {
                    adView = null
                    dislike?.invoke()
                }
                ad.render()
            }
        })
        // Destroys only an ad that reached the load callback before disposal; later arrivals are
        // destroyed in that callback.
        onDispose {
            disposed = true
            loaded?.destroy()
        }
    }

    adView?.let { view ->
        AndroidView(factory = { view }, modifier = modifier)
    }
}

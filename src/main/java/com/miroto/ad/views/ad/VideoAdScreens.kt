package com.miroto.ad.views.ad

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.ad.mediation.VideoAdHelper

/**
 * A reward video for the slot, shown over the activity when this enters the composition:
 * onShow when it shows, onReward when the reward arrives, onClose when it closes or fails.
 */
@Composable
fun RewardAdScreen(
    platform: Int,
    onShow: (() -> Unit)? = null,
    onClose: (() -> Unit)?,
    onReward: (() -> Unit)?,
) {
    val context = LocalContext.current
    LaunchedEffect(platform) {
        VideoAdHelper.showRewardAd(context, platform, "RewardAdScreen", callback(onShow, onClose) { if (it) onReward?.invoke() })
    }
}

/** A full-screen video for the slot, shown over the activity when this enters the composition. */
@Composable
fun FullScreenAdScreen(
    platform: Int,
    onShow: (() -> Unit)? = null,
    onClose: (() -> Unit)?,
) {
    val context = LocalContext.current
    LaunchedEffect(platform) {
        VideoAdHelper.showFullScreenAd(context, platform, "FullScreenAdScreen", callback(onShow, onClose) {})
    }
}

private fun callback(onShow: (() -> Unit)?, onClose: (() -> Unit)?, onReward: (Boolean) -> Unit) =
    object : VideoAdHelper.AdCallback {
        override fun onLoadStart() {}
        override fun onLoadFinished() {}
        override fun onRewardResult(success: Boolean) = onReward(success)
        override fun onEcpmReported(ecpm: String) {
            onShow?.invoke()
        }

        override fun onAdClosed(isRewardGiven: Boolean) {
            onClose?.invoke()
        }

        override fun onError(code: Int, message: String?) {
            onClose?.invoke()
        }
    }

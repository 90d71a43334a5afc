/*
 * Shows a centred list of ad-type buttons and, once one is tapped, swaps the whole screen for that
 * ad's composable. The nullable selectedAd state drives everything: null renders the menu, and any
 * other value renders the matching ad screen on the next recomposition. Screens given an onClose
 * callback set the state back to null, which brings the menu back.
 */
package app.ad.mediation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.miroto.ad.views.ad.BannerAdScreen
import com.miroto.ad.views.ad.DrawAdScreen
import com.miroto.ad.views.ad.FeedAdScreen
import com.miroto.ad.views.ad.FullScreenAdScreen
import com.miroto.ad.views.ad.RewardAdScreen
import com.miroto.ad.views.ad.SplashAdScreen

import z1.DensityUtils

@Composable
fun MediationListScreen() {
    // Held with remember, so the choice survives recomposition but not a configuration change,
    // which starts again at the menu.
    var selectedAd: AdType? by remember { mutableStateOf(null) }
    val context = LocalContext.current
    when (selectedAd) {
        AdType.Splash -> SplashAdScreen(platform = -1, onClose = { selectedAd = null })
        AdType.Reward -> RewardAdScreen(platform = -1, onClose = { selectedAd = null }, onReward = {})
        AdType.Full -> FullScreenAdScreen(platform = -1, onClose = { selectedAd = null })
        // Feed and banner screens receive no onClose here, so nothing in this function clears
        // selectedAd while they show.
        AdType.Feed -> FeedAdScreen(platform = -1, isNative = false)
        AdType.FeedNative -> FeedAdScreen(platform = -1, isNative = true)
        // The 150 dp height is handed over in pixels, converted through DensityUtils.dpToPx with
        // the current context.
        AdType.Banner -> BannerAdScreen(platform = -1, isNative = false, heightPx = DensityUtils.dpToPx(context, 150f))
        AdType.BannerNative -> BannerAdScreen(platform = -1, isNative = true, heightPx = DensityUtils.dpToPx(context, 150f))
        AdType.Draw -> DrawAdScreen(platform = -1, isNative = false, onClose = { selectedAd = null })
        AdType.DrawNative -> DrawAdScreen(platform = -1, isNative = true, onClose = { selectedAd = null })
        null -> {
            // No ad selected yet: show one button per ad type
            val labels = AdButtonLabels.default
            // spacedBy with CenterVertically puts 10 dp between buttons and centres the whole
            // group vertically.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each button only sets selectedAd, and recomposition then replaces this column
                // with the chosen screen.
                Button(onClick = { selectedAd = AdType.Splash }, content = labels.splash())
                Button(onClick = { selectedAd = AdType.Reward }, content = labels.reward())
                Button(onClick = { selectedAd = AdType.Full }, content = labels.full())
                Button(onClick = { selectedAd = AdType.Feed }, content = labels.feed())
                Button(onClick = { selectedAd = AdType.Banner }, content = labels.banner())
                Button(onClick = { selectedAd = AdType.Draw }, content = labels.draw())
            }
        }
    }
}

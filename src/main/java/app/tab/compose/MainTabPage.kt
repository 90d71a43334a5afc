/*
 * Lays out the main screen as a content area with a bottom tab row drawn over it. The config whose
 * key equals currentTab sets the background colour and decides whether the red-packet look
 * applies, and that choice also animates the content's bottom padding. The row draws a TabItem per
 * config and can insert a FixedTabItem in the middle, which opens the AdEvent.Opened sheet through
 * LocalSheetState. The navigation-bar height is also passed to FactorHolder.
 */
package app.tab.compose

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ads.model.AdEvent
import app.state.LocalSheetState
import app.tab.FixedTabItem
import app.tab.TabItem
import tabmodel.TabConfig
import app.util.FactorHolder
import com.miroto.dmiao.R

@Composable
fun MainTabPage(
    appTabConfigs: List<TabConfig>,
    currentTab: String,
    onTabChanged: (String) -> Unit,
    redPacketEnabled: Boolean? = null,
    showFixedItem: MutableState<Boolean?>,
    content: @Composable @UiComposable () -> Unit
) {

    val density = LocalDensity.current
    // This height covers the tab items only; the navigation-bar inset is added to it wherever the
    // bar's full height is needed.
    val bottomBarHeight = 56.dp
    // The inset is in pixels. The LaunchedEffect is keyed on it, so it runs again whenever the
    // navigation-bar height changes and converts the value to dp before setFactor.
    val systemWindowBottomPadding =
        WindowInsets.navigationBars.getBottom(density).also { currentHeightBar ->
            LaunchedEffect(currentHeightBar) {
                FactorHolder.instance.setFactor(
                    density.run {
                        currentHeightBar.toDp().value
                    }
                )
            }
        }
    // firstOrNull takes the first config with a matching key, so duplicate keys resolve to the
    // earlier one.
    val selectedConfig = appTabConfigs.firstOrNull { it.key() == currentTab }
    // A currentTab matching no config falls back to white.
    val bgColor = colorResource(selectedConfig?.backgroundColorRes() ?: android.R.color.white)
    val fabBgColor = colorResource(selectedConfig?.redPacketColorRes() ?: android.R.color.white)
    // A null redPacketEnabled counts as enabled, so only an explicit false hides the red-packet
    // background.
    val showFabFlag = selectedConfig != null && selectedConfig.hasRedPacket() && redPacketEnabled != false

    val footerPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // With the red packet shown, content reaches the screen bottom behind the tab row. Otherwise
    // it stops above the bar, for example 56dp + 24dp inset = 80dp.
    val bottomPaddingTarget = if (showFabFlag) 0.dp else bottomBarHeight + footerPadding
    // Turning the red packet on or off animates the padding over 250 ms instead of jumping.
    val bottomPadding by animateDpAsState(
        targetValue = bottomPaddingTarget,
        animationSpec = tween(durationMillis = 250)
    )
    // The background switches between the two colours at once, while the content padding animates.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (showFabFlag) fabBgColor else bgColor),
        contentAlignment = Alignment.TopStart
    ) {
        // 内容区域
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding.value.dp)
        ) {
            content()
        }
        // The row height includes the inset and navigationBarsPadding pads it back out, leaving
        // 56dp for the items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(bottomBarHeight + footerPadding)
                .align(Alignment.BottomCenter)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With n tabs, the fixed item goes before index n/2. For example, 4 tabs put it
            // between the second and third, and 5 tabs put it before the third. Every item has
            // weight 1, so the row splits its width evenly across n or n+1 slots.
            appTabConfigs.forEachIndexed { index, item ->
                val sheetState = LocalSheetState.current
                // The fixed red-packet item sits in the middle of the tab row
                if (showFixedItem.value == true && index == appTabConfigs.size / 2) {
                    // Tapping this item does not call onTabChanged. It sets the sheet state's
                    // extra to 1 and shows AdEvent.Opened through the shared sheet state.
                    FixedTabItem(
                        currentTab = currentTab,
                        iconRes = R.mipmap.ic_tab_redpacket,
                        label = "\u79d2\u5230\u8d26",
                        onClick = {
                            sheetState.extra = 1
                            sheetState.showSheet(AdEvent.Opened)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
                // Selection is decided by key equality with currentTab, so if no key matches,
                // every item shows its unselected icon.
                TabItem(
                    isSelected = currentTab == item.key(),
                    iconRes = item.iconRes(),
                    selectedIconRes = item.selectedIconRes(),
                    title = item.title(),
                    onClick = { onTabChanged(item.key()) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

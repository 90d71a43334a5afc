/*
 * Hosts the main tabbed screen and a sheet overlay drawn on top of it. A SheetState built from
 * currentSheet is provided through LocalSheetState, so content below can replace or clear the
 * active AdEvent. The when at the end reads that value back to choose which content to draw. Tab
 * selection lives in currentTabKey, which both MainTabPage and UnifiedTabPager share, and
 * tabEventCenter is notified of tab bar changes. Sheets still render when the pager is skipped
 * because the context is not a FragmentActivity.
 */
package app.tab.compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import app.ads.model.AdEvent
import app.mytab.config.TabRegistry
import app.sheet.newbie.AutoAuditRedPacketContent
import app.sheet.newbie.DailyCheckSheetContent
import app.sheet.newbie.showContent
import app.state.SheetState
import app.state.LocalGlobalVM
import app.state.LocalSheetState
import app.tab.TabEventCenter

@Composable
fun MainScreen(
    currentSheet: MutableState<AdEvent>,
    showFixedItem: MutableState<Boolean?>,
    onFinished: (() -> Unit)? = null
) {
    val activity = LocalContext.current
    val global = LocalGlobalVM.current
    // Read from TabRegistry on every composition of MainScreen, not remembered.
    val currentTabs = TabRegistry.loadTabs()
    MaterialTheme {
        CompositionLocalProvider(
            LocalSheetState provides SheetState(currentSheet, { currentSheet.value = it }, {
                currentSheet.value = AdEvent.Clicked
            })
        ) {
            val tabEventCenter = remember { TabEventCenter() }
            // Seeded once from TabRegistry.selectedTabKey; after that, this state is the single
            // source of the selected tab for both the tab bar and the pager.
            val currentTabKey = remember { mutableStateOf(TabRegistry.selectedTabKey) }
            // Handed to the pager as a MutableState it can change, while MainTabPage receives its
            // current value as redPacketEnabled.
            val pagerHorizontalEnabled = remember { mutableStateOf(true) }
            val scope = rememberCoroutineScope()
            // Null until the LiveData first emits, since no initial value is given; the sheets
            // receive only whether it is non-null.
            val userInfo = global.getUserInfoLiveData().observeAsState()
            val info = userInfo.value

            if (activity is FragmentActivity) {
                MainTabPage(
                    currentTabs, currentTabKey.value,
                    onTabChanged = { key ->
                        if (currentTabKey.value != key) {
                            currentTabKey.value = key
                            tabEventCenter.selectTab(key)
                        }
                    },
                    redPacketEnabled = pagerHorizontalEnabled.value,
                    showFixedItem = showFixedItem
                ) {
                    UnifiedTabPager(
                        currentTabs,
                        activity,
                        currentTabKey.value,
                        pagerHorizontalEnabled,
                        onTabChanged = { key ->
                            // 可选：同步 currentTabKey
                            currentTabKey.value = key
                        },
                        tabEventCenter = tabEventCenter
                    )
                }
            }

            // This resolves to the SheetState provided above, because it is read inside that
            // provider.
            val sheet = LocalSheetState.current
            // Reading value here makes this block recompose whenever any sheet setter changes
            // currentSheet.
            when (val data = sheet.currentSheet.value) {
                is AdEvent.Shown -> {
                    showContent(
                        activity,
                        scope,
                        data,
                        global,
                        sheet,
                        tabEventCenter,
                        info != null,
                        onFinished
                    )
                }

                is AdEvent.Opened -> {
                    AutoAuditRedPacketContent(
                        activity,
                        scope,
                        data,
                        global,
                        sheet,
                        tabEventCenter,
                        showFixedItem,
                        info != null,
                        onFinished
                    )
                }

                is AdEvent.Closed -> {
                    DailyCheckSheetContent(
                        data,
                        global,
                        sheet,
                        onFinished
                    )
                }

                AdEvent.Clicked -> {

                }
            }
        }
    }
}

/*
 * Shows the selected tab's Compose content as a fragment inside a single FrameLayout that Compose
 * itself creates. Factories are built once from the tab configs, each wrapping a tab's composable
 * in a ComposeWrapperFragment that shares the full-screen state and event center. Whenever the
 * current tab changes, one fragment transaction adds or shows the selected tab's fragment and
 * hides the visible fragments of the other tabs.
 */
package app.tab.compose

import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.tab.TabEventCenter
import com.miroto.dmiao.mytab.utils.ComposeWrapperFragment
import tabmodel.TabConfig
import tabmodel.TabContent

/**
 * 统一的Tab内容管理器
 * 所有Tab内容都是Compose函数，通过Fragment包装后显示
 */
@Composable
fun UnifiedTabPager(
    appTabConfigs: List<TabConfig>,
    fragmentActivity: FragmentActivity,
    currentTab: String,
    isFullScreenState: MutableState<Boolean>,
    onTabChanged: (String) -> Unit,
    tabEventCenter: TabEventCenter,
    modifier: Modifier = Modifier
) {
    // 创建Tab对应的Fragment工厂映射
    val tabFragments = remember {
        // With no remember keys, this map is built only once, so later changes to appTabConfigs do
        // not add or remove factories; each factory creates a new fragment each time it is called.
        appTabConfigs.associate { tabConfig ->
            when (val content = tabConfig.content) {
                is TabContent.ComposableTabContent -> {
                    // 为当前tab创建一个工厂函数
                    val factory: () -> Fragment = {
                        ComposeWrapperFragment.newInstance(
                            tabKey = "tab_${tabConfig.key}",
                            fragmentScopedComposable = { fullScreenState ->
                                {
                                    // 调用模块提供的 Composable，并传递 fullScreenState
                                    content.composable.invoke(fullScreenState)
                                }
                            },
                            fullScreenState = isFullScreenState,
                            tabEventCenter = tabEventCenter
                        )
                    }
                    // The same "tab_" + key string is used as the fragment tag below, so for key
                    // "home" the fragment is found again under "tab_home".
                    tabConfig.key to factory
                }
            }
        }
    }
    
    // Fragment容器的View ID
    val containerId = remember { View.generateViewId() }
    
    // The container's id has to match containerId, because the transaction below looks up and adds
    // fragments by that id.
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                id = containerId
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier
    )
    
    // 管理Fragment的显示和隐藏
    LaunchedEffect(containerId, currentTab) {
        // Runs again only when currentTab changes, because containerId stays fixed after the first
        // composition.
        val fragmentManager = fragmentActivity.supportFragmentManager
        // 检查容器是否已经准备好
        val container = fragmentActivity.findViewById<View>(containerId)
        // If the container is not in the activity's view tree yet, nothing happens, and no retry
        // occurs until currentTab changes.
        if (container != null) {
            val transaction = fragmentManager.beginTransaction()
            
            // Both showing and hiding go into one transaction, so the tab switch is applied in a
            // single step.
            tabFragments.forEach { (tabKey, fragmentFactory) ->
                val fragment = fragmentManager.findFragmentByTag("tab_$tabKey")
                
                if (tabKey == currentTab) {
                    // 显示当前Tab的Fragment
                    if (fragment != null) {
                        when {
                            // A wrapper fragment that is not reusable is removed and re-added
                            // under the same tag, so the next lookup finds the new instance.
                            fragment is ComposeWrapperFragment -> {
                                // 不可复用的Fragment需要替换为新实例
                                if (!fragment.isReusable()) {
                                    // 移除旧的Fragment
                                    transaction.remove(fragment)
                                    // 创建新的Fragment实例
                                    val newFragment = fragmentFactory()
                                    transaction.add(containerId, newFragment, "tab_$tabKey")
                                } else {
                                    transaction.show(fragment)
                                }
                            }
                            else -> {
                                // 其他类型的Fragment直接show
                                transaction.show(fragment)
                            }
                        }
                    } else {
                        // 创建并添加新的Fragment
                        val newFragment = fragmentFactory()
                        transaction.add(containerId, newFragment, "tab_$tabKey")
                    }
                } else {
                    // 隐藏其他Tab的Fragment
                    if (fragment != null && fragment.isVisible) {
                        // Only visible fragments are hidden, so fragments that are already hidden
                        // are left alone.
                        transaction.hide(fragment)
                    }
                }
            }
            
            // Applying the transaction synchronously means the next run of this effect can find
            // these fragments by tag, and it still applies after the activity's state has been
            // saved.
            transaction.commitNowAllowingStateLoss()
        }
    }
}

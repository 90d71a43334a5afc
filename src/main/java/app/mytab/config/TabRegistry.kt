/*
 * Builds the tab list from registered factories, filtered by the keys in RemoteConfig.tabs, and
 * caches the result. loadTabs drives this: getTabKeys supplies the fallback keys, chooseTabs
 * filters the remote keys, createTabs runs each factory, then selectedTabKey and the cache are
 * updated.
 */
package app.mytab.config

import app.launch.RemoteConfig
import com.miroto.dmiao.R
import tabmodel.TabConfig
import tabmodel.TabContent

/**
 * Tab 注册中心
 *
 * 管理所有 Tab 的创建和配置，包括：
 * - 注册各 Tab 的工厂方法
 * - 根据键名创建 Tab 配置
 * - 验证 Tab 配置的有效性
 */
object TabRegistry {

    /**
     * 当前默认选中的 Tab 键名（加载后为第一个 Tab 的键名）
     */
    var selectedTabKey: String = "short"

    /**
     * Tab 工厂映射表
     */
    val tabFactories: LinkedHashMap<String, () -> TabConfig> = linkedMapOf(
        "short" to {
            // Of the four factories, only this one sets isPrimary to true.
            TabConfig(
                key = "short",
                title = "刷剧",
                iconUnselected = R.mipmap.icon_short_unselect,
                iconSelected = R.mipmap.icon_short_selected,
                backgroundColor = R.color.white_111111,
                isPrimary = true,
                content = TabContent.ComposableTabContent(AppConfigComposables.shortTabComposable)
            )
        },
        "square" to {
            TabConfig(
                key = "square",
                title = "广场",
                iconUnselected = R.mipmap.icon_square_unselect,
                iconSelected = R.mipmap.icon_square_selected,
                backgroundColor = R.color.white_111111,
                content = TabContent.ComposableTabContent(AppConfigComposables.squareTabComposable)
            )
        },
        "earn" to {
            TabConfig(
                key = "earn",
                title = "福利",
                iconUnselected = R.mipmap.icon_earn_unselect,
                iconSelected = R.mipmap.icon_earn_selected,
                backgroundColor = R.color.white_111111,
                content = TabContent.ComposableTabContent(AppConfigComposables.earnTabComposable)
            )
        },
        "mine" to {
            TabConfig(
                key = "mine",
                title = "我的",
                iconUnselected = R.mipmap.icon_mine_unselect,
                iconSelected = R.mipmap.icon_mine_selected,
                backgroundColor = R.color.white_111111,
                content = TabContent.ComposableTabContent(AppConfigComposables.mineTabComposable)
            )
        }
    )

    /**
     * 根据键名列表创建 Tab 配置列表
     *
     * @param keys Tab 键名列表
     * @return Tab 配置列表
     */
    fun createTabs(keys: List<String>): List<TabConfig> {
        // Keys with no factory are dropped silently. Each call builds new TabConfig objects.
        return keys.mapNotNull { key ->
            tabFactories[key]?.invoke()
        }
    }

    /**
     * 获取除 "short" 以外所有已注册的 Tab 键名
     */
    fun getTabKeys(): List<String> {
        // Insertion order is kept, so this returns ["square", "earn", "mine"]. The "short" tab is
        // excluded here but can still come from the remote list.
        return tabFactories.keys.toMutableList().also { list -> list.removeAll { it == "short" } }
    }

    /**
     * 取配置中已注册的 Tab 键名（去重），为空时使用默认键名列表
     */
    fun chooseTabs(autoTabs: List<String>, configTabs: List<String>): List<String> =
        configTabs.asSequence()
            .filter {
                // For example, ["mine", "foo", "mine"] becomes ["mine"] because the unregistered
                // "foo" is removed and duplicates are dropped.
                tabFactories.keys.contains(it)
            }.distinct()
            .toList()
            .ifEmpty {
                // For example, ["foo"] filters to empty, so the fallback keys are used.
                autoTabs
            }

    @Volatile
    private var cachedTabs: List<TabConfig>? = null

    /**
     * 加载 Tab 列表，未强制刷新时优先返回缓存
     */
    fun loadTabs(forceRefresh: Boolean = false): List<TabConfig> {
        if (!forceRefresh) {
            // Returns the cached list even if RemoteConfig.tabs has changed since it was built.
            cachedTabs?.let { return it }
        }
        val tabs = createTabs(chooseTabs(getTabKeys(), RemoteConfig.tabs))
        // When the list is empty this falls back to "short".
        selectedTabKey = tabs.firstOrNull()?.key ?: "short"
        cachedTabs = tabs
        return tabs
    }
}

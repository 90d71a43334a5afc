package app.ads.model

// ── 数据加载状态 ──

/**
 * 列表 UI 状态封装。
 */
data class ListUiState(
    val items: List<CommonDrama> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isError: Boolean = false,
    val hasRequested: Boolean = false // 是否有过数据加载请求
)

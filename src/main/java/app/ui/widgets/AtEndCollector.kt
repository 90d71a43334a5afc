/*
 * Turns each grid layout snapshot into one Boolean for the downstream collector: true when the
 * last item is visible, or, with autoLoadEnabled, when the summed heights of the visible items do
 * not exceed viewportEndOffset.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AtEndCollector(
    private val downstream: FlowCollector<Boolean>,
    private val autoLoadEnabled: Boolean
) : FlowCollector<LazyGridLayoutInfo> {
    override suspend fun emit(value: LazyGridLayoutInfo) {
        val lastItem = value.visibleItemsInfo.lastOrNull()
        // Example: with 10 items and index 9 visible, this is true; an empty grid has no last
        // item, so it is false.
        val atEnd = lastItem != null && lastItem.index == value.totalItemsCount - 1
        val contentHeight = value.visibleItemsInfo.sumOf { item -> item.size.height }
        // 可见项总高度不超过可视区域时视为未占满一屏
        val fillsViewport = value.viewportEndOffset >= contentHeight
        downstream.emit(atEnd || (autoLoadEnabled && fillsViewport))
    }
}

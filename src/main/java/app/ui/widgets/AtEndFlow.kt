/*
 * Maps a flow of grid layout snapshots to at-end Booleans by collecting upstream through a fresh
 * AtEndCollector on every collect call.
 */
package app.ui.widgets

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AtEndFlow(
    private val upstream: Flow<LazyGridLayoutInfo>,
    private val autoLoadEnabled: Boolean
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AtEndCollector(collector, autoLoadEnabled))
    }
}

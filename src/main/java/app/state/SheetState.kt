/*
 * Bundles the shown AdEvent sheet state with callbacks that show or dismiss it.
 */
package app.state

import androidx.compose.runtime.MutableState
import app.ads.model.AdEvent

data class SheetState(
    val currentSheet: MutableState<AdEvent>,
    val showSheet: (AdEvent) -> Unit,
    val dismiss: () -> Unit,
    var extra: Int? = null
)

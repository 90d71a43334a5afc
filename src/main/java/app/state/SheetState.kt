package app.state

import androidx.compose.runtime.MutableState

/**
 * extra is a plain var, so Compose does not observe changes to it.
 */
data class SheetState(
    val currentSheet: MutableState<Any?>,
    val showSheet: (Any?) -> Any?,
    val dismiss: () -> Unit,
    var extra: Int? = null
)

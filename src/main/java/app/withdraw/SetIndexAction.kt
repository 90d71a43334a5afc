/*
 * Writes a chosen index into a shared Compose int state, so composables reading that state
 * recompose.
 */
package app.withdraw

import androidx.compose.runtime.MutableIntState

internal class SetIndexAction(
    private val indexState: MutableIntState
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        indexState.intValue = value
    }
}

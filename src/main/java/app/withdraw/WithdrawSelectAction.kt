/*
 * Records a picked threshold and its checked flag, and raises the dialog flag only when the item
 * arrives unchecked.
 */
package app.withdraw

import androidx.compose.runtime.MutableState
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo

internal class WithdrawSelectAction(
    private val thresholdState: MutableState<WithdrawThresholdInfo?>,
    private val checkedState: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>,
) : (WithdrawThresholdInfo, Boolean) -> Unit {
    override fun invoke(item: WithdrawThresholdInfo, checked: Boolean) {
        thresholdState.value = item
        checkedState.value = checked
        // Reads back the value just written, so this test equals !checked; the dialog flag is
        // never cleared here.
        if (!checkedState.value) {
            dialogState.value = true
        }
    }
}

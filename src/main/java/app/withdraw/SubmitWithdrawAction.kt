/*
 * Submits a withdrawal for one threshold option. On invoke it reads the selected payment index,
 * maps it to an account type, and calls the view model with the option's id. The result comes back
 * through a SubmitResultAction, which writes the success, message and sheet states this action was
 * built with.
 */
package app.withdraw

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo

internal class SubmitWithdrawAction(
    private val model: WithdrawViewModel,
    private val info: WithdrawThresholdInfo,
    private val indexState: MutableIntState,
    private val successState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val sheetState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Index 0 means WeChatPay; every other value, including negatives, falls through to
        // AliPay.
        val type = if (indexState.intValue == 0) {
            WithdrawAccountType.WeChatPay
        } else {
            WithdrawAccountType.AliPay
        }
        model.submitWithdraw(
            id = info.id,
            accountType = type,
            onResult = SubmitResultAction(
                successState = successState,
                messageState = messageState,
                sheetState = sheetState
            )
        )
    }
}

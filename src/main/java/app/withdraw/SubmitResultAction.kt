/*
 * Records a withdraw result by storing the success flag and message, then setting the sheet flag
 * last so the sheet opens with both values already in place.
 */
package app.withdraw

import androidx.compose.runtime.MutableState

internal class SubmitResultAction(
    private val successState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val sheetState: MutableState<Boolean>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        successState.value = success
        messageState.value = msg
        sheetState.value = true
    }
}

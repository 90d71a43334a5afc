/*
 * Sets the shared flag that makes SettingsScreen show the share sheet.
 */
package app.withdraw

import androidx.compose.runtime.MutableState

class ShowShareDialogAction(private val shareDialog: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        shareDialog.value = true
    }
}

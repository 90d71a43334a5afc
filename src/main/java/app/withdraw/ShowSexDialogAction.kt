/*
 * Sets the shared flag that makes SettingsScreen show the gender sheet.
 */
package app.withdraw

import androidx.compose.runtime.MutableState

class ShowSexDialogAction(private val sexDialog: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        sexDialog.value = true
    }
}

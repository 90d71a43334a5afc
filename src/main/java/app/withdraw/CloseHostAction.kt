/*
 * Finishes the hosting screen when the context is an Activity; otherwise it does nothing.
 */
package app.withdraw

import android.app.Activity
import android.content.Context

internal class CloseHostAction(
    private val context: Context?,
) : () -> Unit {
    override fun invoke() {
        (context as? Activity)?.finish()
    }
}

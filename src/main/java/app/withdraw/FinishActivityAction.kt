/*
 * Closes the screen when the context is an Activity; otherwise nothing happens.
 */
package app.withdraw

import android.app.Activity
import android.content.Context

class FinishActivityAction(private val context: Context): () -> Unit {
    override fun invoke() {
        (context as? Activity)?.finish()
    }
}

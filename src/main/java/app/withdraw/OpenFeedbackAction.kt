/*
 * Opens MyFeedbackActivity from the given context, for the feedback row in settings.
 */
package app.withdraw

import android.content.Context
import com.miroto.dmiao.activity.MyFeedbackActivity

class OpenFeedbackAction(private val context: Context): () -> Unit {
    override fun invoke() {
        MyFeedbackActivity.start(context)
    }
}

/*
 * Opens SecondMainActivity in its ABOUT mode, behind the settings row titled with the app name.
 */
package app.withdraw

import android.content.Context
import app.ads.model.MainType
import com.miroto.dmiao.activity.SecondMainActivity

class OpenAboutAction(private val context: Context): () -> Unit {
    override fun invoke() {
        SecondMainActivity.start(context, MainType.ABOUT)
    }
}

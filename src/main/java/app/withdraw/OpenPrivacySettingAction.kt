/*
 * Opens SecondMainActivity in its PRIVACY_SETTING mode, for the privacy settings row on the
 * settings screen.
 */
package app.withdraw

import android.content.Context
import app.ads.model.MainType
import com.miroto.dmiao.activity.SecondMainActivity

class OpenPrivacySettingAction(private val context: Context): () -> Unit {
    override fun invoke() {
        SecondMainActivity.start(context, MainType.PRIVACY_SETTING)
    }
}

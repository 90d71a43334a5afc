/*
 * Opens the link stored under the session settings' PrivateUrl key. It passes null to openUrl when
 * the URL map or the key is absent.
 */
package app.withdraw

import android.content.Context
import app.launch.AppSession

class OpenPrivacyPolicyAction(private val context: Context): () -> Unit {
    override fun invoke() {
        openUrl(
            context, AppSession.getSettingOrDefault().appUrlSetting?.get("PrivateUrl")
        )
    }
}

/*
 * Opens the URL stored under the WithdrawRule settings key; a missing settings map or key hands
 * openUrl a null url.
 */
package app.withdraw

import android.content.Context
import app.launch.AppSession

internal class OpenWithdrawRuleAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val url = AppSession.settingOrDefault.appUrlSetting?.get("WithdrawRule")
        openUrl(context, url)
    }
}

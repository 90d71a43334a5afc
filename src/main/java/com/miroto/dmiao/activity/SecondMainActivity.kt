/*
 * Routes one intent to one of several full-screen composables. start puts a MainType into the
 * intent, and onCreate reads it back and closes at once when it is missing. Otherwise onCreate
 * shows the matching screen with the global view model provided. Only the login screen reports a
 * result to the caller.
 */
package com.miroto.dmiao.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.ads.model.MainType
import app.feedback.ComposableSingletons
import app.state.LocalGlobalVM
import app.util.getGlobalVM
import app.withdraw.LoginScreen

/**
 * Hosts one secondary page, chosen by the "MAIN_TYPE" extra. A login opened with a "FROM_KEY"
 * extra hands that key back as "login_from" with RESULT_OK, so the caller can go on.
 */
class SecondMainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a missing or foreign extra into null, which ends the activity below
        // instead of throwing.
        val type = intent.getSerializableExtra(MAIN_TYPE) as? MainType
        val fromKey = intent.getStringExtra(FROM_KEY)
        if (type == null) {
            finish()
            return
        }
        setContent {
            CompositionLocalProvider(LocalGlobalVM provides getGlobalVM()) {
                when (type) {
                    // Runs when login completes; start never sets FROM_KEY, so fromKey is null
                    // unless the caller added that extra itself.
                    MainType.LOGIN -> LoginScreen {
                        setResult(RESULT_OK, Intent().putExtra("login_from", fromKey))
                        finish()
                    }
                    MainType.MESSAGE -> ComposableSingletons.messageScreen()
                    MainType.SETTINGS -> ComposableSingletons.settingsScreen()
                    MainType.MODIFY_NAME -> ComposableSingletons.modifyNameScreenWithGlobalVM()
                    MainType.ABOUT -> ComposableSingletons.aboutScreen()
                    MainType.PRIVACY_SETTING -> ComposableSingletons.privacySettingScreenWithGlobalVM()
                    MainType.MODIFY_ACCOUNT -> ComposableSingletons.modifyAccountScreenWithGlobalVM()
                    MainType.UNSUBSCRIBE -> ComposableSingletons.unsubscribeScreenWithGlobalVM()
                    MainType.SEARCH -> ComposableSingletons.searchScreen()
                    MainType.WALLET_FLOW -> ComposableSingletons.walletFlowScreen()
                }
            }
        }
    }

    companion object {
        const val MAIN_TYPE = "MAIN_TYPE"
        const val FROM_KEY = "FROM_KEY"

        fun start(context: Context, type: MainType) {
            val intent = Intent(context, SecondMainActivity::class.java).putExtra(MAIN_TYPE, type)
            // A context that is not an activity, such as the application, needs a new task to
            // start an activity in.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/*
 * Holds ready-made composable lambdas that each render one screen from app.withdraw. The plain
 * entries call the screen directly, so it reads whatever LocalGlobalVM the caller's composition
 * supplies. The WithGlobalVM entries first look up LocalContext, call getGlobalVM on it, and
 * provide the result as LocalGlobalVM around the screen.
 */
package app.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import app.state.LocalGlobalVM
import app.util.getGlobalVM
import app.withdraw.AboutScreen
import app.withdraw.MessageScreen
import app.withdraw.ModifyAccountScreen
import app.withdraw.ModifyNameScreen
import app.withdraw.PrivacySettingScreen
import app.withdraw.SearchScreen
import app.withdraw.SettingsScreen
import app.withdraw.UnsubscribeScreen
import app.withdraw.WalletFlowScreen

/**
 * Because these are vals in an object, each lambda is created once when the object initializes,
 * and every caller gets that same function instance rather than a new lambda.
 */
internal object ComposableSingletons {
    val messageScreen: @Composable () -> Unit = {
        MessageScreen()
    }
    val settingsScreen: @Composable () -> Unit = {
        SettingsScreen()
    }
    val modifyNameScreen: @Composable () -> Unit = {
        ModifyNameScreen()
    }
    /**
     * Unlike modifyNameScreen, this binds LocalGlobalVM to the Context's global VM for ModifyNameScreen
     * and everything it composes, so it does not depend on an outer provider.
     */
    val modifyNameScreenWithGlobalVM: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            // getGlobalVM is called again each time this lambda recomposes. The provided value
            // applies only inside this block.
            ModifyNameScreen()
        }
    }
    val aboutScreen: @Composable () -> Unit = {
        AboutScreen()
    }
    val privacySettingScreen: @Composable () -> Unit = {
            PrivacySettingScreen()
    }
    /**
     * Same pattern as modifyNameScreenWithGlobalVM, for PrivacySettingScreen.
     */
    val privacySettingScreenWithGlobalVM: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            PrivacySettingScreen()
        }
    }
    val modifyAccountScreen: @Composable () -> Unit = {
        ModifyAccountScreen()
    }
    /**
     * Same pattern as modifyNameScreenWithGlobalVM, for ModifyAccountScreen.
     */
    val modifyAccountScreenWithGlobalVM: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            ModifyAccountScreen()
        }
    }
    /**
     * The plain form leaves LocalGlobalVM to the enclosing composition, unlike the wrapped variant
     * below.
     */
    val unsubscribeScreen: @Composable () -> Unit = {
        UnsubscribeScreen()
    }
    /**
     * Same pattern as modifyNameScreenWithGlobalVM, for UnsubscribeScreen.
     */
    val unsubscribeScreenWithGlobalVM: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            UnsubscribeScreen()
        }
    }
    val searchScreen: @Composable () -> Unit = {
        SearchScreen()
    }
    /**
     * Like searchScreen, this entry has no variant that binds LocalGlobalVM itself.
     */
    val walletFlowScreen: @Composable () -> Unit = {
        WalletFlowScreen()
    }
}

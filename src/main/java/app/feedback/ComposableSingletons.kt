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
 * Each lambda is a val in an object, so it is built once and the same instance is passed on every
 * recomposition.
 */
internal object ComposableSingletons {
    val lambda_1: @Composable () -> Unit = {
        MessageScreen()
    }
    val lambda_2: @Composable () -> Unit = {
        SettingsScreen()
    }
    val lambda_3: @Composable () -> Unit = {
        ModifyNameScreen()
    }
    /**
     * Unlike lambda_3, this binds LocalGlobalVM to the Context's global VM for ModifyNameScreen
     * and everything it composes, so it does not depend on an outer provider.
     */
    val lambda_4: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            ModifyNameScreen()
        }
    }
    val lambda_5: @Composable () -> Unit = {
        AboutScreen()
    }
    val lambda_6: @Composable () -> Unit = {
            PrivacySettingScreen()
    }
    /**
     * Same pattern as lambda_4, for PrivacySettingScreen.
     */
    val lambda_7: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            PrivacySettingScreen()
        }
    }
    val lambda_8: @Composable () -> Unit = {
        ModifyAccountScreen()
    }
    /**
     * Same pattern as lambda_4, for ModifyAccountScreen.
     */
    val lambda_9: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            ModifyAccountScreen()
        }
    }
    val lambda_10: @Composable () -> Unit = {
        UnsubscribeScreen()
    }
    /**
     * Same pattern as lambda_4, for UnsubscribeScreen.
     */
    val lambda_11: @Composable () -> Unit = {
        val context = LocalContext.current
        val vm = context.getGlobalVM()
        CompositionLocalProvider(LocalGlobalVM provides vm) {
            UnsubscribeScreen()
        }
    }
    val lambda_12: @Composable () -> Unit = {
        SearchScreen()
    }
    val lambda_13: @Composable () -> Unit = {
        WalletFlowScreen()
    }
}

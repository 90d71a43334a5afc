/*
 * Builds the navigation graph for the withdraw flow, opening on "MyWallet" with routes to the
 * account page and the Alipay and WeChat binding screens. One WithdrawViewModel, scoped to the
 * hosting activity, is handed to every destination, so all four screens share its state.
 */
package app.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.withdraw.WalletScreen
import app.withdraw.WithdrawAccountPage
import app.withdraw.WithdrawAlipayAccountBindScreen
import app.withdraw.WithdrawWechatAccountBindScreen
import com.miroto.dmiao.base.BaseFragmentActivity
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.dmiao.viewmodel.factory.WithdrawViewModelFactory

@Composable
fun WithdrawNavHost(globalVM: GlobalVM) {
    val navController = rememberNavController()
    val factory = remember { WithdrawViewModelFactory(globalVM) }
    // The cast requires this composable to run inside a BaseFragmentActivity; any other context
    // fails here.
    val activity = LocalContext.current as BaseFragmentActivity
    // Scoping to the activity keeps one instance across route changes; the factory is used only if
    // the activity holds none yet.
    val viewModel = viewModel<WithdrawViewModel>(
        viewModelStoreOwner = activity,
        factory = factory,
        extras = activity.defaultViewModelCreationExtras
    )
    // Keyed on Unit, this runs once when the host enters composition, not on recomposition,
    // calling loadInitialData before updateState(false).
    LaunchedEffect(Unit) {
        viewModel.loadInitialData()
        viewModel.updateState(false)
    }
    NavHost(navController, startDestination = "MyWallet") {
        composable("WithdrawAccount") {
            WithdrawAccountPage(navController, viewModel)
        }
        composable("MyWallet") {
            WalletScreen(navController, viewModel)
        }

        composable(
            "WithdrawAlipayAccountBind"
        ) {
            WithdrawAlipayAccountBindScreen(navController, viewModel)
        }
        composable(
            "WithdrawWechatAccountBind"
        ) {
            WithdrawWechatAccountBindScreen(navController, viewModel)
        }
    }
}

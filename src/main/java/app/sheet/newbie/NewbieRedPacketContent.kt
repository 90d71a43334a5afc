/*
 * Shows the newbie red packet popup inside a sheet. Packet info is loaded through RewardViewModel
 * into local state, and nothing is drawn until that info arrives. Clicking the popup plays reward
 * ads and claims the prize right away when logged in. Otherwise it opens a login screen for a
 * result and runs the same ad-and-claim path when login returns OK with the matching origin key.
 */
package app.sheet.newbie

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.dmiao.viewmodel.factory.RewardViewModelFactory
import com.miroto.newapi.cashback.gen.enums.LoginType
import com.miroto.newapi.cashback.gen.models.GetRedPacketPrizeReq
import com.miroto.newapi.cashback.gen.models.RedpacktInfo
import app.ads.model.AdEvent
import app.ads.model.MainType
import app.ads.model.RedPacketData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.core.showToast
import app.launch.RemoteConfig
import app.launch.SdkManager
import app.state.SheetState
import popup.NewbieRedPacketPopup
import app.tab.TabEventCenter

@Composable
fun showContent(
    context: Context,
    scope: CoroutineScope,
    sheet: AdEvent.Shown,
    globalVM: GlobalVM,
    sheetState: SheetState,
    tabEventCenter: TabEventCenter,
    isLoggedIn: Boolean,
    onDismiss: (() -> Unit)?
) {
        // 只声明一次红包状态变量
        val redPacketState = remember { mutableStateOf<RedpacktInfo?>(null) }

        // 获取 ViewModel
        val rewardVM: RewardViewModel =
            viewModel(factory = RewardViewModelFactory(globalVM))

        // Keyed on sheet, so recomposition does not reload the info; only a different sheet event
        // restarts the load.
        LaunchedEffect(sheet) {
            rewardVM.loadRedPacketNewbieInfo(
                cb = { info -> redPacketState.value = info },
                onContinue = onDismiss
            )
        }

        // While the state is null this composable emits no UI.
        redPacketState.value?.let { info ->
            val lifecycleOwner = LocalLifecycleOwner.current

            // The ads run in the caller-supplied scope rather than this composable's effect scope,
            // so the sheet is dismissed right after this is called.
            val showAdAndClaim = {
                scope.launch {
                    // The prize is claimed only in onSuccess, with level falling back to 0 when
                    // RemoteConfig.level is null. onFinished calls onDismiss, so onDismiss fires
                    // here rather than where the sheet is closed.
                    SdkManager.loadNewbieRedPacketAds(
                        context = context,
                        lifecycleOwner = lifecycleOwner,
                        redPacketData = RedPacketData(
                            adType = info.adType,
                            adCount = info.adCount,
                            toast = info.toast
                        ),
                        onSuccess = {
                            val level = RemoteConfig.level?.toInt() ?: 0
                            rewardVM.claimNewbieRedPacket(
                                GetRedPacketPrizeReq(
                                    info.id,
                                    info.price,
                                    level,
                                    0,
                                    LoginType.WeChat,
                                )
                            )
                        },
                        onFailure = {
                            showToast("请认真看完广告")
                        },
                        onFinished = {
                            onDismiss?.invoke()
                        }
                    )
                }
            }

            // The launcher is registered during composition, so it sits inside the let block and
            // exists only once info is loaded.
            val loginLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == android.app.Activity.RESULT_OK) {
                    val fromKey = result.data?.getStringExtra("login_from")
                    // Only a result carrying the key sent at launch proceeds; a missing or
                    // different key leaves the popup open.
                    if (fromKey == "OnOpenClickNewbieRedPacketPopup") {
                        showAdAndClaim()
                        sheetState.dismiss()
                    }
                }
            }

            NewbieRedPacketPopup(
                info = info,
                tabEventCenter = tabEventCenter,
                onClick = {
                    if (isLoggedIn) {
                        // The sheet closes as soon as the ads start. onDismiss is not called here;
                        // it comes later from onFinished.
                        showAdAndClaim()
                        sheetState.dismiss()
                    } else {
                        val intent = Intent(context, SecondMainActivity::class.java).apply {
                            putExtra("MAIN_TYPE", MainType.LOGIN)
                            // The login screen is expected to echo this value back as the
                            // login_from extra checked above.
                            putExtra("FROM_KEY", "OnOpenClickNewbieRedPacketPopup")
                        }
                        loginLauncher.launch(intent)
                    }
                },
                onClose = {
                    sheetState.dismiss()
                    onDismiss?.invoke()
                }
            )
        }
}

/*
 * Renders the wallet page from two LiveData sources, the balance from LocalGlobalVM and the
 * withdraw thresholds from WithdrawViewModel, and keeps every selection and popup flag in state
 * remembered inside WalletScreen. Tapping an amount chip hands that threshold, and whether its
 * task count has been reached, to WithdrawSelectAction, which holds the selected, reached and
 * unmetSheet states. The submit button reads those same states to choose between a toast, the
 * unmet sheet and SubmitWithdrawAction. SubmitWithdrawAction is given success, message and
 * resultSheet, which the result popup drawn after the Scaffold reads.
 */
package app.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.core.ToastUtils
import app.state.LocalGlobalVM
import app.ui.widgets.WalletTitleBar
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.WalletSheet
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo
import popup.noticePopup

/**
 * The wallet page: balance, the withdraw amounts (each with its task threshold), the payout
 * channel (0 WeChat, 1 Alipay), submit and its result, the rules, and the "condition not met"
 * sheet for an amount whose task is not done.
 */
@Composable
fun WalletScreen(navController: NavHostController, vm: WithdrawViewModel) {
    val context = LocalContext.current
    // Null until the account LiveData first emits; the balance line then falls back to 0.0.
    val account = LocalGlobalVM.current.accountInfoLiveData.observeAsState().value
    // While this is null, infos below is an empty list, so the chip row is empty and the
    // daily-count line is hidden.
    val thresholds = vm.thresholdLiveData.observeAsState().value

    val selected = remember { mutableStateOf<WithdrawThresholdInfo?>(null) }
    val reached = remember { mutableStateOf(false) }
    val unmetSheet = remember { mutableStateOf(false) }
    // Channel index. The Alipay row tests for any nonzero value, so only 0 marks WeChat.
    val channel = remember { mutableIntStateOf(0) }
    val success = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val resultSheet = remember { mutableStateOf(false) }
    // Remembered with no key, so one action object holds these three states for as long as the
    // screen stays composed.
    val select = remember { WithdrawSelectAction(selected, reached, unmetSheet) }
    val infos = thresholds?.thresholdInfos.orEmpty()

    Scaffold(
        topBar = { WalletTitleBar.Show(title = "我的钱包", onBack = CloseHostAction(context)) },
        containerColor = colorResource(R.color.cF6F6F6_111111)
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFEC6576), RoundedCornerShape(13.dp))
                    .padding(20.dp)
            ) {
                Text("可提现金额(元)", color = Color.White, fontSize = 14.sp)
                // Two decimals always, e.g. 12.5 shows as 12.50 and a missing balance as 0.00.
                Text(
                    "%.2f".format(account?.userBalance ?: 0.0),
                    color = Color.White,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            WalletSectionTitle("提现金额")
            // Each chip gets a pair of (selected, info), where selected compares ids. The click
            // callback returns an index into infos, so this mapped list and infos must keep the
            // same order.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                content = WithdrawChipRow(infos.map { (it.id == selected.value?.id) to it }) { index ->
                    val info = infos[index]
                    // Reached is decided at tap time, e.g. reachCount 3 with threshold 5 gives
                    // false, and 5 with 5 gives true.
                    select(info, info.reachCount >= info.threshold)
                }
            )
            // Shown only once thresholds has loaded, e.g. 1 done out of a limit of 3 reads as
            // 今日已提现1/3次.
            thresholds?.let {
                Text(
                    "今日已提现${it.todayWithdrawCount}/${it.dailyWithdrawLimit}次",
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
            }
            WalletSectionTitle("提现方式")
            val setChannel = remember { SetIndexAction(channel) }
            // Checked comes from channel, so exactly one of the two rows is drawn as selected at a
            // time.
            WalletChannelRow(R.mipmap.ic_mywallet_wechat, R.mipmap.ic_mywallet_wechat2, "微信", channel.intValue == 0) { setChannel(0) }
            Spacer(modifier = Modifier.height(10.dp))
            WalletChannelRow(R.mipmap.ic_mywallet_alipay, R.mipmap.ic_mywallet_alipay2, "支付宝", channel.intValue != 0) { setChannel(1) }
            Text(
                "账号管理",
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .clickable { navController.navigate("WithdrawAccount") },
                color = Color(0xFF009FE8),
                fontSize = 14.sp
            )
            // Checks run in order. A missing selection wins over an unmet task, and submit runs
            // only when both pass. A new SubmitWithdrawAction is built on each tap.
            Button(
                onClick = {
                    val info = selected.value
                    when {
                        info == null -> ToastUtils.showToast("请选择提现金额")
                        // Uses the reached flag stored when the chip was tapped. It is not
                        // recomputed from the current thresholds here.
                        !reached.value -> unmetSheet.value = true
                        else -> SubmitWithdrawAction(vm, info, channel, success, message, resultSheet)()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEC6576)),
                content = { WalletLabelText("立即提现")(this) }
            )
            Text(
                "提现规则",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 16.dp)
                    .clickable(onClick = OpenWithdrawRuleAction(context)),
                color = colorResource(R.color.c8A8A8E_555555),
                fontSize = 14.sp
            )
        }
    }

    // The loading overlay is drawn on top of the Scaffold for as long as vm.submitting holds true.
    if (vm.submitting.value) {
        FullScreenLoadingDialog()
    }
    // The local copy lets the null check smart-cast, so the sheet opens only when the flag is set
    // and an amount is selected.
    val unmet = selected.value
    if (unmetSheet.value && unmet != null) {
        WalletSheet(unmet) { unmetSheet.value = false }
    }
    if (resultSheet.value) {
        // Dismissing clears only resultSheet. Message and success keep their values until the next
        // submit writes them.
        noticePopup(message.value, success.value) { resultSheet.value = false }
    }
}

@Composable
private fun WalletSectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = 20.dp, bottom = 12.dp),
        color = colorResource(R.color.black_white),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Checked swaps in selectedIcon and a 1dp accent border, while unchecked draws a transparent
 * border. Clickable comes before padding, so taps anywhere in the padded row count.
 */
@Composable
private fun WalletChannelRow(icon: Int, selectedIcon: Int, name: String, checked: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white_222222), RoundedCornerShape(13.dp))
            .border(1.dp, if (checked) Color(0xFFEC6576) else Color.Transparent, RoundedCornerShape(13.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(if (checked) selectedIcon else icon), contentDescription = null)
        Spacer(modifier = Modifier.width(10.dp))
        Text(name, color = colorResource(R.color.black_white), fontSize = 14.sp)
    }
}

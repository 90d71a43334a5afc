/*
 * Composes the earn tab from a RewardViewModel keyed by the tab tag and from the GlobalVM's user
 * and account LiveData. EarnScreen splits a Success state's tasks into the check-in task and the
 * rest, keeps them in remembered state shared by the list builder and the reward collector, and
 * routes logins through one activity-result launcher so a successful login reloads the earn
 * centre. The task list picks each button from the task's prizes, the login state and, for the
 * video packet, a local countdown.
 */
package earn.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.model.EarnPageState
import app.ads.model.MainType
import app.ads.model.RedPacketData
import app.core.ToastUtils
import app.launch.SdkManager
import app.state.LocalGlobalVM
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.ShareSheetView
import app.util.scaleToInt
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.MyWalletActivity
import com.miroto.dmiao.activity.SecondMainActivity
import com.miroto.dmiao.viewmodel.RewardViewModel
import com.miroto.dmiao.viewmodel.factory.RewardViewModelFactory
import com.miroto.newapi.cashback.gen.enums.RedPacketAdType
import com.miroto.newapi.cashback.gen.enums.RewardCategory
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The earn tab: balance card, daily check-in card, reward tasks and banner slots. It loads the earn
 * centre when shown, reloads on the repository's refresh signals and refetches the watch rewards on
 * every resume.
 */
@Composable
fun EarnScreen(tabTag: String) {
    val context = LocalContext.current
    val globalVM = LocalGlobalVM.current
    // Keyed by tabTag, so each tab tag gets its own RewardViewModel in the owner's store; the
    // factory hands it the shared GlobalVM.
    val viewModel: RewardViewModel = viewModel(key = tabTag, factory = RewardViewModelFactory(globalVM))
    // Idle until the LiveData first emits, which draws the spinner.
    val state by viewModel.stateLive.observeAsState(EarnPageState.Idle)
    val loading by viewModel.loadingLive.observeAsState(false)
    val user by globalVM.userInfoLiveData.observeAsState()
    val account by globalVM.accountInfoLiveData.observeAsState()
    // Logged in means user info is present; when false the balance shows "--" and task buttons
    // become login buttons.
    val enabled = user != null

    val taskInfoState = remember { mutableStateOf<EarnCenterTaskInfo?>(null) }
    // Remembered so EarnListBuilder and collectRewards work on the same state objects across
    // recompositions.
    val taskList = remember { mutableStateOf<List<EarnCenterTaskInfo>>(emptyList()) }
    val shareVisible = remember { mutableStateOf(false) }
    // A login started from this tab reloads the tasks for the new user.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A cancelled or failed login leaves the page as it was.
        if (it.resultCode == Activity.RESULT_OK) viewModel.loadEarnCenterInfo()
    }

    LaunchedEffect(viewModel) { viewModel.loadEarnCenterInfo() }
    LaunchedEffect(viewModel) { collectRefreshSignals(viewModel) }
    // Keyed on enabled too, so logging in or out restarts the collector with the new value.
    LaunchedEffect(viewModel, enabled) {
        collectRewards(viewModel, context, shareVisible, taskList, enabled, launcher)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // An observer added while the screen is already resumed receives a catch-up ON_RESUME, so the
    // rewards are also fetched on first show; removing it on dispose stops refreshes once the
    // screen leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshWatchRewards()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Local copy so the when below can smart-cast the delegated state.
    val current = state
    if (current is EarnPageState.Success) {
        // Example: tasks [DailyCheck, WatchVideoRedPacket, Comment] put DailyCheck in the check-in
        // card and the other two in the list; with no DailyCheck task the card state is null.
        // These writes run on every recomposition while the state is Success.
        taskInfoState.value = current.tasks.firstOrNull { it.rewardType == RewardCategory.DailyCheck }
        taskList.value = current.tasks.filter { it.rewardType != RewardCategory.DailyCheck }
    }

    Box(Modifier.fillMaxSize().background(colorResource(R.color.cF6F6F6_111111))) {
        when (current) {
            is EarnPageState.Loading, EarnPageState.Idle ->
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            is EarnPageState.Error -> Column(
                Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(current.msg, color = colorResource(R.color.black_white), fontSize = 14.sp)
                // Retry runs the same load as the first show.
                TaskButton("重试", true) { viewModel.loadEarnCenterInfo() }
            }
            is EarnPageState.Success -> {
                // The balance falls back to 0.0 while account info is missing.
                val builder = EarnListBuilder(
                    enabled, account?.userBalance ?: 0.0, taskInfoState, viewModel, context,
                    launcher, taskList, shareVisible
                )
                LazyColumn(
                    Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) { builder(this) }
            }
        }
    }

    // Drawn outside the Box so it overlays every state; a finished share hides the sheet before
    // asking for the share reward.
    ShareSheetView(
        visible = shareVisible.value,
        onDismiss = { setVisibleFlag(shareVisible, false) },
        onLoading = { viewModel.setLoading(it) },
        onSuccess = {
            setVisibleFlag(shareVisible, false)
            viewModel.requestShareReward()
        }
    )
    // Covers the whole screen whenever loadingLive is true.
    if (loading) FullScreenLoadingDialog()
}

/**
 * Goes through the launcher so the login's result reaches the callback in EarnScreen; from names
 * the entry point, such as a task's reward type value.
 */
private fun openLogin(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, from: String) {
    val intent = Intent(context, SecondMainActivity::class.java)
    intent.putExtra("MAIN_TYPE", MainType.LOGIN)
    intent.putExtra("FROM_KEY", from)
    launcher.launch(intent)
}

/**
 * The watch-video red packet: login first when logged out, otherwise one reward video whose
 * completion opens the packet; a video closed early pays nothing.
 */
fun showRewardAd(
    viewModel: RewardViewModel,
    context: Context,
    enabled: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Logged out: open login and show no ad.
    if (!enabled) {
        openLogin(context, launcher, "watch_video_red_packet")
        return
    }
    // The context must itself be a LifecycleOwner, such as an activity; otherwise nothing happens
    // and no message is shown.
    val owner = context as? LifecycleOwner ?: return
    owner.lifecycleScope.launch {
        // Only onSuccess grants the packet; onFailure just shows a toast.
        SdkManager.loadNewbieRedPacketAds(
            context = context,
            lifecycleOwner = owner,
            redPacketData = RedPacketData(RedPacketAdType.RewardAd, 1, null),
            onSuccess = { viewModel.watchVideoRedPacket() },
            onFailure = { ToastUtils.showToast("请认真看完广告") }
        )
    }
}

/** Balance card: the amount, the coin details entry and the withdraw button. */
@Composable
fun showAmountRow(enabled: Boolean, amount: Double) {
    val context = LocalContext.current
    Box(Modifier.fillMaxWidth().padding(top = 12.dp)) {
        Image(painterResource(R.mipmap.bg_earn_card), null, Modifier.matchParentSize())
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The coin details row opens the wallet flow page only when logged in.
            Row(
                Modifier.clickable(enabled) { SecondMainActivity.start(context, MainType.WALLET_FLOW) },
                verticalAlignment = Alignment.CenterVertically,
                content = EarnScreenSingletons.coinDetailsEntry
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The balance goes through scaleToInt before display.
                Text(
                    if (enabled) amount.scaleToInt().toString() else "--",
                    color = colorResource(R.color.c8A4400_483400),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // Disabled when logged out.
                TaskButton("去提现", enabled) {
                    context.startActivity(Intent(context, MyWalletActivity::class.java))
                }
            }
        }
    }
}

/** The reward tasks other than check-in, each with its prizes and its button. */
@Composable
fun showRewardTaskList(
    enabled: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    tasks: List<EarnCenterTaskInfo>,
    viewModel: RewardViewModel,
    onShare: () -> Unit
) {
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        tasks.forEach { task ->
            val prizes = task.prizeResult.commonPrizeInfoList
            // At least one prize can be claimed right now.
            val receivable = prizes.any { it.canReceive && !it.isReceived }
            // Every prize claimed; an empty prize list never counts as done. Example: one claimed
            // and one claimable prize give receivable true and done false.
            val done = prizes.isNotEmpty() && prizes.all { it.isReceived }
            Card {
                Text(task.name ?: task.rewardType.value, color = colorResource(R.color.black_white), fontSize = 16.sp)
                when (task.rewardType) {
                    RewardCategory.WatchVideoRedPacket ->
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The row builder gets the prizes and their count and runs in this
                            // LazyRow's scope.
                            WatchVideoPrizeRow(prizes, prizes.size)(this)
                        }
                    RewardCategory.WatchDramaDuration -> {
                        // Built once per task and called for each prize index.
                        val timeline = TimelineDotItem(prizes)
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(prizes.size) { timeline(this, it) }
                        }
                    }
                    RewardCategory.WatchDramaCount ->
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            WatchCountPrizeRow(task)(this)
                        }
                    else -> Unit
                }
                when {
                    // Branch order matters: a finished task shows as done even when logged out,
                    // and login comes before any task action.
                    done -> TaskButton("已完成", false) {}
                    !enabled -> TaskButton("去登录", true) { openLogin(context, launcher, task.rewardType.value) }
                    task.rewardType == RewardCategory.WatchVideoRedPacket -> {
                        // data2 is the seconds left before the next packet may be opened.
                        val waiting = prizes.firstOrNull { it.data2 > 0 }?.data2 ?: 0
                        // Reset whenever the server's waiting value changes; for example 125
                        // seconds shows 02:05 and then counts down.
                        val left = remember(waiting) { mutableIntStateOf(waiting) }
                        // Ticks once a second until zero, after which recomposition swaps in the
                        // watch button; a new waiting value restarts the loop.
                        LaunchedEffect(waiting) {
                            while (left.intValue > 0) { delay(1000); left.intValue-- }
                        }
                        if (left.intValue > 0) {
                            TaskButton("%02d:%02d".format(left.intValue / 60, left.intValue % 60), false) {}
                        } else {
                            // enabled is true in this branch, so showRewardAd goes straight to the
                            // ad.
                            TaskButton("看视频领红包", true) { showRewardAd(viewModel, context, enabled, launcher) }
                        }
                    }
                    // Claims when a prize is ready, otherwise opens a recommended drama to earn
                    // more.
                    task.rewardType == RewardCategory.WatchDramaDuration ->
                        if (receivable) TaskButton("领取", true) { viewModel.requestWatchDurationPrize() }
                        else TaskButton("去刷剧", true) { viewModel.openRecommendedDrama(context) }
                    task.rewardType == RewardCategory.WatchDramaCount ->
                        if (receivable) TaskButton("领取", true) { viewModel.requestWatchCountPrize() }
                        else TaskButton("去刷剧", true) { viewModel.openRecommendedDrama(context) }
                    // The share button is enabled only while a share prize can be claimed.
                    task.rewardType == RewardCategory.DailyShare -> TaskButton("去分享", receivable, onShare)
                    task.rewardType == RewardCategory.Comment ->
                        if (viewModel.marketCommentState.value && receivable) {
                            TaskButton("领取", true) { viewModel.requestCommentReward() }
                        } else {
                            TaskButton("去好评", true) { viewModel.goToMarketComment() }
                        }
                    else -> Unit
                }
            }
        }
    }
}

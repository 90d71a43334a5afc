/*
 * Shows a full-height modal bottom sheet telling the user that a withdrawal threshold is not yet
 * met, with an image, a heading, a sentence naming the requirement and an action button. The
 * sentence and the button label both come from `when` expressions over `info.thresholdType`, so
 * each `RewardCategory` maps to one description and one label. Dismissing the sheet hides it in a
 * coroutine before calling `onDismiss`. The button closes the hosting wallet activity and then
 * launches `RewardRepository.openTask` on that activity's `lifecycleScope`.
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R
import com.miroto.dmiao.activity.MyWalletActivity
import com.miroto.newapi.cashback.gen.enums.RewardCategory
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo
import kotlinx.coroutines.launch
import reward.RewardRepository

@Composable
fun WalletSheet(info: WithdrawThresholdInfo, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    // `skipPartiallyExpanded` makes the sheet open straight to full height instead of stopping
    // half expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val sheetBackground = colorResource(R.color.white_222222)
    // The scrim is darker in dark mode: black at 90% alpha, against 40% in light mode.
    val scrimColor = Color.Black.copy(alpha = if (isDarkMode) 0.9f else 0.4f)

    ModalBottomSheet(
        onDismissRequest = { scope.launch { sheetState.hide(); onDismiss() } },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 13.dp, topEnd = 13.dp),
        containerColor = sheetBackground,
        scrimColor = scrimColor
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(resolveNightResource(R.mipmap.ic_mywallet_sheet)),
                contentDescription = null,
                modifier = Modifier.padding(top = 46.dp, bottom = 28.dp)
            )
            Text(
                text = "未满足提现条件",
                modifier = Modifier.padding(bottom = 6.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                color = colorResource(R.color.black_white)
            )
            WithdrawThresholdText(thresholdDescription(info))
            // If the local context is not itself a `MyWalletActivity`, for example a
            // `ContextWrapper` around it, the safe cast gives null and the click does nothing.
            Button(
                onClick = {
                    // Leaves the wallet and opens the task for the unmet threshold
                    (context as? MyWalletActivity)?.let { context->
                        context.finish()
                        // `finish()` only asks the activity to close, so its `lifecycleScope` is
                        // still active when this launch runs. The scope is cancelled once the
                        // activity is destroyed.
                        context.lifecycleScope.launch {
                            RewardRepository.openTask(info.thresholdType)
                        }
                    }

                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 42.dp, bottom = 42.dp)
                    .height(50.dp).fillMaxWidth(),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFB900)
                )
            ) { Text(text = actionLabel(info), fontSize = 16.sp, fontWeight = FontWeight.Medium, color = Color.White) }
        }
    }
}

/**
 * Builds one annotated line in which only the passed text gets its own colour and size. The fixed
 * prefix and suffix take the `BasicText` style.
 */
@Composable
private fun WithdrawThresholdText(text: String) {
    val annotated = buildAnnotatedString {
        append("完成 ")
        withStyle(SpanStyle(color = Color(0xFFFB7C00), fontSize = 14.sp)) {
            append(text)
        }
        append(" 后可提现")
    }
    BasicText(
        text = annotated,
        style = TextStyle(
            color = colorResource(R.color.black_white),
            fontSize = 14.sp
        )
    )
}

/**
 * This `when` has no `else` branch, so adding a `RewardCategory` constant stops compilation until
 * a label is given here. Both drama categories share one label.
 */
fun actionLabel(info: WithdrawThresholdInfo): String {
    return when (info.thresholdType) {
        RewardCategory.DailyCheck -> "去签到"
        RewardCategory.WatchVideoRedPacket -> "去拆红包"
        RewardCategory.WatchDramaDuration,
        RewardCategory.WatchDramaCount -> "去刷剧"
        RewardCategory.DailyShare -> "去分享"
        RewardCategory.Comment -> "去好评"
    }
}

/**
 * Puts `info.threshold` unformatted into a phrase for its category. For example, `DailyCheck` with
 * threshold 3 gives "连续签到3天". Like `actionLabel`, it must cover every `RewardCategory`.
 */
fun thresholdDescription(info: WithdrawThresholdInfo): String {
    return when (info.thresholdType) {
        RewardCategory.DailyCheck -> "连续签到${info.threshold}天"
        RewardCategory.WatchVideoRedPacket -> "拆视频红包${info.threshold}个"
        RewardCategory.WatchDramaDuration -> "刷短剧${info.threshold}分钟"
        RewardCategory.WatchDramaCount -> "刷短剧${info.threshold}集"
        RewardCategory.DailyShare -> "每日分享${info.threshold}次"
        RewardCategory.Comment -> "5星好评${info.threshold}次"
    }
}

/*
 * Shows a rounded panel with a rotating tip line above an indeterminate progress bar. A
 * LaunchedEffect moves to the next tip every durationMs, and composition reads two remembered
 * states to pick the text, so each step recomposes the panel. Tips come in shuffled order, and
 * each full pass reshuffles them.
 */
package app.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroto.dmiao.R

import kotlinx.coroutines.delay

/**
 * durationMs is how long each tip stays on screen; the colour also tints the progress bar.
 */
@Composable
fun BottomLoadingPanel(
    modifier: Modifier = Modifier,
    tips: List<String> = listOf(
        "回忆重构中，请稍候…",
        "正在点亮你的专属小剧场…",
        "演员已就位，开拍倒计时！",
        "即将进入平行时空…",
        "正在擦亮镜头，捕捉每一幕情绪…",
        "你喜欢的 TA 正在走向你…",
        "剧情加载中，情绪也在酝酿…",
        "故事大幕缓缓拉开…",
        "别眨眼，精彩马上开始！",
        "镜头调整中，准备好心跳加速了吗？"
    ),
    durationMs: Long = 1500,
    textColor : Color = Color(0xFFFB7C00),
    backgroundColor : Color = colorResource(R.color.white_222222),
    cornerRadius : Dp = 8.dp
) {
    // 打乱索引缓存
    val shuffledIndexes = remember { mutableStateOf(tips.indices.shuffled()) }
    // Position within shuffledIndexes, not within tips; the text shown is
    // tips[shuffledIndexes[currentIndex]].
    val currentIndex = remember { mutableIntStateOf(0) } // 当前显示的 index（基于打乱后）

    // 提示词切换逻辑
    LaunchedEffect(tips) {
        // Runs until the panel leaves composition or tips changes, when LaunchedEffect cancels it
        // at the delay.
        while (true) {
            delay(durationMs)
            currentIndex.intValue += 1
            // With 10 tips, stepping past position 9 gives 10, which equals the size, so a new
            // order is drawn from position 0.
            if (currentIndex.intValue >= shuffledIndexes.value.size) {
                // 重新打乱并重置
                shuffledIndexes.value = tips.indices.shuffled()
                currentIndex.intValue = 0
            }
        }
    }

    // A missing position falls back to tip 0, and a missing tip (such as an empty list) gives
    // empty text.
    val currentTip = tips.getOrNull(shuffledIndexes.value.getOrNull(currentIndex.intValue) ?: 0) ?: ""

    // The caller's modifier is applied first, then full width and the rounded background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(cornerRadius)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = currentTip,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(vertical = 15.dp)
        )

        // 自动细长进度条（indeterminate）
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth(0.5f),
            color = textColor
        )
    }
}

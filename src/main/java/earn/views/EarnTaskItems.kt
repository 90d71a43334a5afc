/*
 * Draws the earn tab's daily check-in card and the small cells it and the watch-count task reuse.
 * showTaskInfoItem puts a title, a horizontal row of showRedPacketItem cells (one per prize in
 * prizeResult.commonPrizeInfoList) and, depending on resultData, either the server message or a
 * TaskButton inside a Card. The three top-level helpers only read or write MutableState values, so
 * a write through setVisibleFlag recomposes whatever read that state.
 */
package earn.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.scaleToInt
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo

// The earn tab's cards and cells that need no view model.

fun getTaskInfoState(state: MutableState<EarnCenterTaskInfo?>): EarnCenterTaskInfo? = state.value

/**
 * Like getTaskInfoState, a plain read of state.value; a composable that calls it is recomposed on
 * later writes to that state.
 */
fun getPrizeList(state: MutableState<List<EarnCenterTaskInfo>>): List<EarnCenterTaskInfo> = state.value

/**
 * Writing state.value recomposes every composable that read this state.
 */
fun setVisibleFlag(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/**
 * Only the enabled container colour is set here; with active false the button uses Material's
 * disabled colours and ignores taps.
 */
@Composable
internal fun TaskButton(text: String, active: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = active,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5A1F))
    ) { Text(text, color = Color.White, fontSize = 13.sp) }
}

@Composable
internal fun Card(content: @Composable () -> Unit) {
    // The background is applied before the padding, so the 12 dp inset falls inside the rounded
    // panel; children are stacked 8 dp apart.
    Column(
        Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white_222222), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) { content() }
}

/** Daily check-in card: the week's prizes and the check-in button, or the day's message. */
@Composable
fun showTaskInfoItem(taskInfo: EarnCenterTaskInfo, onClick: () -> Unit) {
    val result = taskInfo.prizeResult
    Card {
        // A null task name falls back to the fixed check-in title.
        Text(taskInfo.name ?: "每日签到", color = colorResource(R.color.black_white), fontSize = 16.sp)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items are addressed by position, and the position also names the day: index 0 is
            // labelled day 1 and index 6 day 7.
            items(result.commonPrizeInfoList.size) { index ->
                val prize = result.commonPrizeInfoList[index]
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The same scaled price goes into both coin arguments; isReceived picks the
                    // opened or closed packet.
                    showRedPacketItem(prize.price.scaleToInt(), prize.price.scaleToInt(), prize.isReceived)
                    Text("第${index + 1}天", fontSize = 12.sp, color = colorResource(R.color.black_white))
                }
            }
        }
        // resultData 1: today's reward is in; the button gives way to the server's message.
        if (result.resultData == 1) {
            // A null message still leaves a line, as an empty text.
            Text(result.message ?: "", color = Color(0xFF8A4400), fontSize = 13.sp)
        } else {
            // Any other resultData shows the button, and here it is always enabled.
            TaskButton("立即签到", true, onClick)
        }
    }
}

/** One step of the watch-count task: its coins, a bar segment and the episode count. */
@Composable
fun showTaskProgressBar(data: Int, coins: Int, highlighted: Boolean, received: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Received takes priority over the coin count in the text, while highlighted only sets the
        // colour, so a step passed as both received and highlighted shows red.
        Text(
            if (received) "已到账" else "+$coins",
            color = if (highlighted) Color(0xFFFF3B30) else Color(0xFF8A4400),
            fontSize = 12.sp
        )
        // The Spacer serves as the bar segment: orange once received, beige before.
        Spacer(
            Modifier.padding(vertical = 4.dp).width(48.dp).height(6.dp)
                .background(if (received) Color(0xFFFB7C00) else Color(0xFFEEDFCC), RoundedCornerShape(3.dp))
        )
        Text("${data}集", color = colorResource(R.color.black_white), fontSize = 12.sp)
    }
}

/** One red packet: closed with its coins, or opened once received. */
@Composable
fun showRedPacketItem(coins: Int, totalCoins: Int, received: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painterResource(if (received) R.mipmap.ic_earn_redpacket2 else R.mipmap.ic_earn_redpacket),
            contentDescription = null,
            modifier = Modifier.size(44.dp)
        )
        Text(
            if (received) "已领取" else "+$coins",
            color = Color(0xFF8A4400),
            fontSize = 12.sp
        )
    }
}

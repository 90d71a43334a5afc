/*
 * Draws one prize of a horizontal timeline as a column: a rounded pill showing the coin reward or
 * a received label, a ringed dot, and a caption. The prize's isReceived and canReceive flags pick
 * every color and text. Wherever both flags are tested, isReceived is checked first, so a received
 * prize always takes the received colors.
 */
package earn.views

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.widgets.SweepShineImage
import app.util.scaleToInt
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo

/**
 * Item renderer for a lazy list; index is read straight from prizes, so the item count
 * must not exceed its size.
 */
class TimelineDotItem(private val prizes: List<CommonPrizeInfo>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val prizeInfo = prizes[index]
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .height(30.dp)
                    .background(
                        color = colorResource(if (prizeInfo.isReceived) R.color.cDACFBF_423B30 else R.color.white_5D3600),
                        shape = RoundedCornerShape(8.dp)
                    )
            ) {
                // Unclaimed prizes show a shining coin icon and the reward amount. Claimed ones
                // show only the received label, with wider padding.
                if (prizeInfo.isReceived.not()) {
                    SweepShineImage(
                        Modifier
                            .padding(vertical = 5.dp)
                            .padding(start = 9.dp, end = 4.dp)
                            .size(20.dp),
                        painterResource(R.mipmap.ic_daily_coins2)
                    )
                    Text(
                        "+" + prizeInfo.price.scaleToInt(),
                        color = colorResource(id = R.color.c2C2C2E_white),
                        fontSize = 12.sp,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                } else {
                    Text(
                        "已到账",
                        color = Color(0xFF857d72),
                        fontSize = 12.sp,
                        modifier = Modifier.padding(start = 13.dp, end = 14.dp)
                    )
                }
            }
            // For the dot color, isReceived wins over canReceive, so a prize with both flags set
            // gets the received color. A prize with neither flag set gets the brown default.
            val color = when {
                prizeInfo.isReceived -> colorResource(R.color.cDACFBF_423B30)
                prizeInfo.canReceive -> Color(0xFFFF3B30)
                else -> Color(0xFF8A4400)
            }
            Canvas(modifier = Modifier.size(20.dp)) {
                // On the 20dp canvas the outer radius is 10dp and the inner one 8dp. Painting
                // white first and the state color over it leaves a 2dp white ring, and swapping
                // the two draws would hide the ring.
                val outerRadius = size.minDimension / 2
                val innerRadius = outerRadius - 2.dp.toPx()
                drawCircle(color = Color.White, radius = outerRadius)
                drawCircle(color = color, radius = innerRadius)
            }
            // The caption color follows the same precedence as the dot.
            val timeColor = when {
                prizeInfo.isReceived -> colorResource(R.color.c857D72_423B30)
                prizeInfo.canReceive -> Color(0xFFFB7C00)
                else -> colorResource(R.color.c222222_828282)
            }
            // The caption checks only canReceive. A claimable prize reads as claimable, and any
            // other prize shows the minutes value from data, so data 5 gives 刷5分钟.
            Text(
                text = if (prizeInfo.canReceive) "可领取" else "刷${prizeInfo.data}分钟",
                color = timeColor,
                fontSize = 12.sp
            )
        }
    }
}

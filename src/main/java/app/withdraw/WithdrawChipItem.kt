/*
 * Draws one 96dp rounded chip in a lazy list of withdraw amount options. Each list entry pairs a
 * selected flag with threshold info. The flag picks between the yellow background and the themed
 * grey one and sets the text colours, while the info supplies the amount and a description line.
 * Tapping the chip reports its own index through the onClick callback, so the caller decides which
 * entry becomes selected.
 */
package app.withdraw

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.widgets.thresholdDescription
import app.util.fontDinSemibold
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo

internal class WithdrawChipItem(
    private val list: List<Pair<Boolean, WithdrawThresholdInfo>>,
    private val onClick: (Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // Destructures the entry at this index; the index must be within list bounds, which holds
        // when it comes from a lazy list sized to the same list.
        val (select, info) = list[index]
        val desc = thresholdDescription(info)
        val bgColor = if (select) Color(0xFFFFC018) else colorResource(R.color.cEFEFEF_555555)
        // Keyed on onClick and index, so the same action object is reused across recompositions
        // until either changes, and the click modifier sees a stable lambda.
        val clickAction = remember(onClick, index) { ClickIndexAction(onClick, index) }

        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(bgColor)
                .clickable(onClick = clickAction),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Whole amounts are shown without a decimal part
                    val amountStr = if (info.amount % 1.0 == 0.0) {
                        "${info.amount.toInt()}"
                    } else {
                        // Reached only for fractional amounts: 2.5 fails the whole-number check
                        // above and stays "2.5", while 3.0 takes the first branch and shows "3".
                        info.amount.toString().trimEnd('0').trimEnd('.')
                    }

                    // Amount and unit turn white only for an unselected chip in dark theme; a
                    // selected chip keeps black text on its yellow background.
                    Text(
                        amountStr,
                        color = if (!select && isSystemInDarkTheme()) Color.White else Color.Black,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = fontDinSemibold
                    )

                    Text(
                        "元",
                        color = if (!select && isSystemInDarkTheme()) Color.White else Color.Black,
                        fontSize = 16.sp
                    )
                }

                // The description is dark grey on a selected chip and orange otherwise, whatever
                // the theme.
                Text(
                    desc,
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = if (select) Color(0xFF222222) else Color(0xFFFB7C00),
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/*
 * Supplies composable lambdas for a daily check-in sheet: one draws a single prize cell, one draws
 * the label of a claim button placed in a row, and one fills a preview slot. Each lambda only
 * forwards to a function in a nested object. A cell's look comes from two flags on
 * CommonPrizeInfo, where isReceived wins over canReceive. That gives three states: received
 * (resource background, no border), claimable (solid orange with white text) and pending (resource
 * background with an orange border and an inverted day tag).
 */
package app.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.scaleToInt
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo

object DailyCheckSheetLambdas {
    /**
     * Takes an item and a Modifier, so it can be passed wherever a cell renderer of that shape is
     * expected; the modifier is forwarded unchanged.
     */
    val itemLambda: @Composable (CommonPrizeInfo, Modifier) -> Unit = { item, modifier ->
        DailyCheckItemLambda.drawCheckInItem(item = item, modifier = modifier)
    }

    /**
     * Has a RowScope receiver, so it fits a row content slot; the receiver is passed on as
     * rowScope.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        ClaimButtonLambda.drawClaimButton(rowScope = this)
    }

    val previewLambda: @Composable (CommonPrizeInfo, Modifier) -> Unit = @Composable { item, mod ->
        PreviewPlaceholderLambda.drawPlaceholder(item = item, mod = mod)
    }

    object DailyCheckItemLambda {
        @Composable
        fun drawCheckInItem(
            item: CommonPrizeInfo,
            modifier: Modifier
        ) {
            // isReceived is checked first, so an item with isReceived=true and canReceive=true
            // still gets the cD7D7D7_323232 resource colour.
            val containerColor = if (item.isReceived) {
                colorResource(R.color.cD7D7D7_323232)
            } else if (item.canReceive) {
                Color(0xFFFB7C00)
            } else {
                colorResource(R.color.white_111111)
            }
            // The caller's modifier comes before the border, so any size or padding the caller
            // sets applies outside the outline; received cells get no border.
            val itemModifier = modifier.then(
                if (item.isReceived) Modifier
                else Modifier.border(
                    1.dp,
                    Color(0xFFFB7C00),
                    RoundedCornerShape(8.dp)
                )
            )
            // The background uses the same 8dp rounded shape as the border, so the fill and the
            // outline share their corners.
            Box(
                modifier = itemModifier
                    .background(
                        color = containerColor,
                        shape = RoundedCornerShape(8.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only the pending state, where neither flag is set, gets white text on
                    // orange; the other two states show orange text on white. Rounding only the
                    // top-start and bottom-end corners lets the tag sit in the cell's top-left
                    // corner and follow its 8dp curve.
                    Text(
                        text = "签到${item.data}天",
                        modifier = Modifier
                            .align(Alignment.Start)
                            .background(
                                color = if (!item.isReceived && !item.canReceive) Color(0xFFFB7C00) else Color.White,
                                shape = RoundedCornerShape(topStart = 8.dp, bottomEnd = 8.dp)
                            )
                            .padding(horizontal = 4.dp),
                        color = if (!item.isReceived && !item.canReceive) Color.White else Color(0xFFFB7C00),
                        fontSize = 11.sp,
                        style = TextStyle(lineHeight = 10.sp)
                    )

                    // The coin icon is decorative, so contentDescription is null and accessibility
                    // services skip it.
                    Image(
                        painter = painterResource(R.mipmap.ic_dailycheck_coin),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 5.dp, bottom = 4.dp)
                    )

                    // Uses the same flag priority as containerColor, which keeps each state's text
                    // readable on its background, such as white text on the orange claimable cell.
                    val textColor = if (item.isReceived) {
                        colorResource(R.color.c555555_C9C9C9)
                    } else if (item.canReceive) {
                        Color.White
                    } else {
                        Color(0xFFFB7C00)
                    }
                    // Received cells show fixed status text; other cells show item.price run
                    // through scaleToInt, followed by a unit suffix.
                    Text(
                        text = if (item.isReceived) "已签到" else "${item.price.scaleToInt()}金币",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = textColor,
                        fontSize = 14.sp,
                        style = TextStyle(lineHeight = 10.sp)
                    )
                }
            }
        }

    }

    object ClaimButtonLambda {
        @Composable
        fun drawClaimButton(
            rowScope: RowScope
        ) {
            // Fills the row width at a fixed 40dp height and centres the label; no background or
            // click handler is set here.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "点击签到",
                    color = Color.White,
                    fontSize = 16.sp,
                    style = TextStyle(lineHeight = 10.sp)
                )
            }
        }
    }

    /**
     * Takes the same parameters as previewLambda so that lambda can forward to it directly.
     */
    object PreviewPlaceholderLambda {
        @Composable
        fun drawPlaceholder(
            item: CommonPrizeInfo,
            mod: Modifier
        ) {
            // Intentionally draws nothing.
        }
    }
}

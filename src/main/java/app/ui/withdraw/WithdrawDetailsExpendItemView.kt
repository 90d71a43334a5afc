/*
 * Renders one account-flow entry of a withdrawal list as a Compose row. The reason, an optional
 * remark and the creation time stack on the left, while the status and amount sit right-aligned.
 * When the entry has both a status and a status remark, the status becomes tappable and passes
 * that remark to the caller through onShowPopup instead of showing it here, so the caller owns any
 * popup state. A divider follows each entry unless the caller marks it as the last one.
 */
package app.ui.withdraw

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.fontDinMedium
import app.ui.widgets.drawDivider
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp

/**
 * Holds no state of its own: every shown value comes from flow. Because isLast defaults to false,
 * a caller that omits it always gets a divider.
 */
@Composable
fun WithdrawDetailsExpendItemView(
    flow: UserAccountFlowRsp,
    isLast: Boolean = false,
    onShowPopup: (String) -> Unit,
) {
    // Only start and top padding are set here. The 18dp end inset is applied separately to the
    // status, the amount and the divider so that their right edges line up.
    Column(modifier = Modifier.padding(start = 12.dp, top = 20.dp)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth(1f)
                .padding(bottom = 20.dp),
        ) {
            // The weight gives this text column all the width the right column does not need, so
            // long reasons wrap instead of pushing the amount off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = flow.reason ?: "", fontSize = 14.sp,
                    color = colorResource(id = R.color.c1C1C1E_white)
                )

                // A null remark adds no Text at all, so the time moves up directly under the
                // reason. An empty string still adds a blank padded line.
                flow.reasonRemark?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 4.dp),
                        color = colorResource(id = R.color.c993C3C43_555555),
                        fontSize = 12.sp
                    )
                }

                // A null time renders as empty text but still takes up its padded line.
                Text(
                    text = flow.createdAt ?: "", modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(id = R.color.c993C3C43_555555),
                    fontSize = 12.sp
                )
            }
            Spacer(modifier = Modifier.width(8.dp))

            Column(
                horizontalAlignment = Alignment.End,
            ) {
                // With a null or empty showState no status line appears, even when showStateRemark
                // is set.
                if (!flow.showState.isNullOrEmpty()) {
                    if (!flow.showStateRemark.isNullOrEmpty()) {
                        // The !! holds because the isNullOrEmpty check above has already excluded
                        // null for this remark.
                        TextButton(
                            onClick = {
                                onShowPopup(flow.showStateRemark!!)
                            }
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The status is shown with a fixed suffix appended, which marks it
                                // as tappable.
                                Text(
                                    text = "${flow.showState}，查看原因",
                                    fontSize = 14.sp,
                                    color = Color(0xffff3b30),
                                )
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_red_right),
                                    contentDescription = null,
                                    modifier = Modifier.padding(start = 4.dp)
                                )
                            }
                        }
                    } else { //无弹窗，展示状态
                        Text(
                            text = flow.showState?: "",  fontSize = 14.sp,
                            color = colorResource(id = R.color.c8A8A8E_555555),
                            modifier = Modifier.padding(end = 18.dp),
                        )
                    }
                }

                Row(
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.padding(end = 18.dp),
                ) {
                    // The amount is printed with toString and no formatting, so its decimal places
                    // are whatever that value's type produces.
                    Text(
                        text = flow.onPrice.toString(), color = Color(0xff34c759),
                        fontSize = 22.sp, fontWeight = FontWeight.Medium, fontFamily = fontDinMedium
                    )
                    Text(
                        text = "元", color = Color(0xff34c759),
                        fontSize = 12.sp
                    )
                }
            }
        }

        // Skipping the divider for the last entry leaves no line under the final row of the list.
        if (!isLast) {
            drawDivider(
                modifier = Modifier.padding(end = 18.dp),
                color = colorResource(id = R.color.cE5E5EA_555555)
            )
        }
    }
}

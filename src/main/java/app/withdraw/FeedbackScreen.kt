/*
 * Builds the feedback form screen, where the user picks one of three categories, types a
 * description of up to 500 characters, and submits it through FeedbackViewModel. The selected
 * category lives in the view model's state, while the text and the dialog flags are local
 * remembered state. Submitting sets a loading flag and calls submitFeedback. Its success callback
 * raises a popup, and dismissing that popup clears both flags and leaves the screen. Two helper
 * composables draw the category tiles and the row that opens the feedback history.
 */
package app.withdraw

import android.app.Activity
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
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.FeedbackViewModel
import app.ui.widgets.centerTitleTopBar
import app.ui.widgets.FullScreenLoadingDialog
import app.util.popBackOrFinish
import popup.noticePopup

@Composable
fun FeedbackScreen(
    navController: NavHostController, vm: FeedbackViewModel
) {
    // Delegating with `by` makes reads and writes go through the view model's state object rather
    // than a local remember, so tapping a tile updates vm.feedbackType directly.
    var feedbackType by vm.feedbackType
    // Enforced only by the truncation in onValueChange below. The counter and its red colour read
    // the same value.
    val maxLength = 500
    var text by remember { mutableStateOf("") }
    var showSuccess by remember { mutableStateOf(false) }
    // Drives the full-screen loading dialog. Only the success popup's dismiss handler sets it back
    // to false.
    var submittingOrder by remember { mutableStateOf(false) }

    // 获取当前页面的 Activity
    val context = LocalContext.current

    val bgColor = colorResource(R.color.cF6F6F6_111111)
    Scaffold(modifier = Modifier.imePadding(), topBar = {
        centerTitleTopBar("我要反馈", showBackground = true) {
            // The cast requires the composition's context to be an Activity. popBackOrFinish
            // receives both the controller and the Activity.
            popBackOrFinish(navController, context as Activity)
        }
    }, bottomBar = {
        Button(
            onClick = {
                submittingOrder = true
                vm.submitFeedback(text) {
                    // The callback only flips the popup flag. The loading dialog stays visible
                    // underneath until the popup is dismissed.
                    showSuccess = true
                }
            }, modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .fillMaxWidth()
                .height(50.dp),
            enabled = text.isNotEmpty(),
            shape = RoundedCornerShape(13.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFEC6576),
                disabledContainerColor = colorResource(R.color.cD0D0D0_222222)
            )
        ) {
            Text(
                text = "提交反馈",
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                color = Color.White
            )
        }
    }, containerColor = bgColor
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The three tiles are fixed at 80dp with 14dp gaps, so the row needs 268dp plus 32dp
            // of padding.
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each tile compares its own constant against feedbackType, so exactly one tile is
                // highlighted whenever feedbackType is 0, 1 or 2.
                FeedbackTypeToggle(
                    type = 0,
                    "金币问题",
                    selected = (feedbackType == 0)
                ) { feedbackType = 0 }
                FeedbackTypeToggle(
                    type = 1,
                    "提现问题",
                    selected = (feedbackType == 1)
                ) { feedbackType = 1 }
                FeedbackTypeToggle(
                    type = 2,
                    "账号问题",
                    selected = (feedbackType == 2)
                ) { feedbackType = 2 }
            }

            // 问题描述
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .background(colorResource(R.color.white_222222), RoundedCornerShape(13.dp))
                    .fillMaxWidth()
                    .height(206.dp)
                    .padding(12.dp), contentAlignment = Alignment.TopStart
            ) {
                BasicTextField(
                    value = text,
                    onValueChange = { text = it.take(maxLength) },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 5.dp), textStyle = LocalTextStyle.current.copy(
                        color = colorResource(R.color.black_white), fontSize = 14.sp
                    ), cursorBrush = SolidColor(Color(0xFFEC6576))
                )
                // The hint is drawn in the same Box over the empty field. Its 5dp padding matches
                // the field's 5dp top padding, so the two line up vertically.
                if (text.isEmpty()) {
                    Text(
                        text = "输入详细的问题描述",
                        modifier = Modifier.padding(5.dp),
                        color = colorResource(R.color.c8A8A8E_555555),
                        fontSize = 14.sp
                    )
                }
            }

            // 字数统计
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Truncation keeps the length at or below 500, so red appears exactly when the
                // text reaches the limit, for example "500/500".
                Text(
                    text = "${text.length}/$maxLength",
                    color = if (text.length >= maxLength) Color.Red else colorResource(R.color.c8A8A8E_555555),
                    fontSize = 12.sp
                )
            }

            FeedbackHistoryButton {
                // The route string must exist in the NavHost graph for navigate to resolve it.
                navController.navigate("FeedbackHistory")
            }
        }

        // These overlays are declared after the Column, so they draw above the form. The popup
        // appears over the loading dialog when both flags are true.
        if (submittingOrder) {
            FullScreenLoadingDialog()
        }

        if (showSuccess) {
            noticePopup("反馈提交成功\n我们将尽快答复，请留意消息") {
                // Both flags are cleared before leaving, so the overlays do not show again if the
                // screen is recomposed.
                showSuccess = false
                submittingOrder = false
                popBackOrFinish(navController, context as Activity)
            }
        }
    }
}

/**
 * The type only picks the icon, and the title is passed in separately. selected switches the
 * background and the text colour together.
 */
@Composable
fun FeedbackTypeToggle(
    type: Int, title: String, selected: Boolean, onClick: () -> Unit
) {
    // The selected colour is a fixed value, while the unselected colour comes from a resource.
    val bgColor = if (selected) {
        Color(0xFFFF5C71)
    } else {
        colorResource(R.color.white_222222)
    }
    Column(
        modifier = Modifier
            .size(80.dp)
            .background(bgColor, RoundedCornerShape(8.dp))
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(
                when (type) {
                    // Any type other than 0 or 1 falls to the else branch and shows the account
                    // icon.
                    0 -> R.mipmap.ic_feedback_gold
                    1 -> R.mipmap.ic_feedback_withdraw
                    else -> R.mipmap.ic_feedback_account
                }
            ), null, modifier = Modifier.padding(top = 12.dp, bottom = 8.dp)
        )
        Text(
            title,
            modifier = Modifier.padding(bottom = 8.dp),
            color = if (selected) Color.White else colorResource(R.color.black_white),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp
        )
    }
}


@Composable
fun FeedbackHistoryButton(onClick: () -> Unit) {
    // Surface handles the click itself. The background modifier and the color argument use the
    // same resource, so the tile looks the same either way.
    Surface(
        onClick = { onClick() },
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(50.dp)
            .background(colorResource(R.color.white_222222), RoundedCornerShape(13.dp)),
        shape = RoundedCornerShape(13.dp),
        color = colorResource(R.color.white_222222),
        shadowElevation = 0.dp
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.mipmap.ic_feedback_history), contentDescription = null)
            Text(
                text = "反馈记录",
                color = colorResource(R.color.black_white),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = 3.dp)
            )
            // The weighted Spacer takes the remaining width and pushes the arrow icon to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))
            Image(painterResource(R.mipmap.arrow_right), contentDescription = null)
        }
    }
}

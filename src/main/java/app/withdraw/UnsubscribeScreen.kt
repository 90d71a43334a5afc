/*
 * Shows an account-deletion warning, requires a consent tick, asks for confirmation in a dialog,
 * and only then calls the account service. Three remembered flags drive the flow. isChecked
 * enables the button, showDialog shows the confirmation, and showLoading covers the screen while
 * the request runs. The order is fixed: tick, press the button, confirm, request, then handle the
 * result. Success and error both clear the loading flag. On success the user is logged out and the
 * task is closed; on failure a toast is shown. RoundCheckbox is a stateless drawn toggle that
 * reports the inverted value to its caller.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.showToast
import app.launch.AppSession
import app.util.getAppName
import app.util.getGlobalVM
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.centerTitleTopBar
import com.miroto.base2.extentions.iOToMain
import com.miroto.dmiao.R

@Composable
fun UnsubscribeScreen() {
    // The context is used for the app name in the notice, the global VM, and the Activity casts.
    // The casts use `as?`, so a context that is not an Activity simply skips finish.
    val context = LocalContext.current
    // The same vm provides logout() on success and the compositeDisposable that receives the
    // deletion subscription.
    val vm = context.getGlobalVM()
    // These flags use remember, not rememberSaveable, so all three return to false if the
    // composition is recreated, for example after a configuration change.
    var isChecked by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }
    var showLoading by remember { mutableStateOf(false) }

    // The top bar's back action finishes the hosting Activity and does not touch any of the flags.
    Scaffold(
        topBar = {
            centerTitleTopBar(title = "注销账户", showBackground = true) {
                (context as? Activity)?.finish()
            }
        },
        containerColor = colorResource(id = R.color.cF6F6F6_111111),
    ) { innerPadding ->
        Column(
            verticalArrangement = Arrangement.Top,//上下的方向
            horizontalAlignment = Alignment.Start,//水平的方向
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            Text(
                text = "请仔细阅读后操作",
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                color = colorResource(R.color.black_white),
                fontSize = 16.sp
            )
            // trimIndent strips the shared indentation and the blank first and last lines of the
            // raw string, so the four numbered rules start at the left edge.
            Text(
                text = """
                    1、您的身份、账号信息、在${getAppName(context)}的交易记录、个人隐私信息、金币等在您注销后会立即失效，并无法找回；
                    2、请确认您账号的交易已完成，并无纠纷和异议，您账号的历史交易中产生的资金权益将视为自动放弃；
                    3、您的${getAppName(context)}钱包中的未提现、未到账的现金均会被清空，建议您提现后再注销；
                    4、账号注销操作一旦申请，将无法撤回，账号无法恢复，请谨慎操作。
                """.trimIndent(),
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                color = colorResource(R.color.c5D5D5D_8A8A8E),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )

            // 加权控制高度
            Spacer(modifier = Modifier.weight(1f))

            // The weighted Spacer above takes all leftover height, which pins this consent row and
            // the button to the bottom of the column.
            Row(
                horizontalArrangement = Arrangement.Center,//水平的方向
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 9.dp)
            ) {
                // RoundCheckbox keeps no state of its own. It passes back !checked, and this
                // lambda stores it, so the tick appears only after isChecked changes and the
                // screen recomposes.
                RoundCheckbox(
                    checked = isChecked,
                    onCheckedChange = {
                        isChecked = it
                    }
                )
                Text(
                    text = "勾选代表您已仔细阅读并同意以上内容",
                    modifier = Modifier
                        .padding(start = 10.dp, top = 1.dp),
                    color = Color(0xff8A8A8E),
                    fontSize = 12.sp
                )
            }

            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp)
            ) {
                // With enabled = isChecked the button cannot be clicked while unticked, and the if
                // in onClick checks the same flag again.
                Button(
                    onClick = {
                        if (isChecked) {
                            // Pressing the button only opens the confirmation; no request is sent
                            // yet.
                            showDialog = true
                        }
                    },
                    enabled = isChecked,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.subject),
                        contentColor = Color.White,
                        disabledContainerColor = colorResource(R.color.cD4D4D4_222222),
                        disabledContentColor = Color(0xff8A8A8E)
                    ),
                    shape = MaterialTheme.shapes.medium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                ) {
                    Text(
                        text = "我已知晓",
                        maxLines = 1,
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }

    // The dialog is drawn over the Scaffold while showDialog is true. Dismissing it, or pressing
    // "我点错了", only clears the flag and keeps isChecked, so the user can reopen the dialog at once.
    if (showDialog) {
        // Confirm hides the dialog before raising showLoading, so only the loading overlay is
        // visible during the request. The subscription is handed to vm.compositeDisposable rather
        // than held by this composable.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDialog = false
                    showLoading = true
                    val disposable = AppSession.accountService.unRegisterUserInfo()
                        .iOToMain()
                        .subscribe({ rsp ->
                            showLoading = false
                            // On success, logout runs first. finishAffinity then closes this
                            // Activity and the ones below it in the task with the same affinity.
                            if (rsp.isSuccess) {
                                vm.logout()
                                (context as? Activity)?.finishAffinity()
                            } else {
                                // A server-side failure shows rsp.msg and leaves the screen as it
                                // was, with the box still ticked, so the user can retry.
                                rsp.msg.showToast()
                            }
                        }, { t ->
                            showLoading = false
                            // Stream errors also clear showLoading before the toast, so the
                            // overlay does not stay up after a failure.
                            t.message.showToast()
                        })
                    vm.compositeDisposable.add(disposable)
                }) {
                    Text(
                        text = "立即注销",
                        style = TextStyle(
                            color = Color(0xffFF3A3A),
                            fontSize = 16.sp,
                            lineHeight = 16.sp,
                            textAlign = TextAlign.Center
                        ),
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text(
                        text = "我点错了",
                        style = TextStyle(
                            color = Color(0xffFF3A3A),
                            fontSize = 16.sp,
                            lineHeight = 16.sp,
                            textAlign = TextAlign.Center
                        ),
                    )
                }
            },
            title = {
                Text(
                    text = "是否立即注销账号",
                    style = TextStyle(
                        color = Color(0xff222222),
                        fontSize = 16.sp,
                        lineHeight = 16.sp,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight(500)
                    )
                )
            },
            text = {
                Text(
                    text = "一旦注销成功，账户将无法恢复，不能使用。\n" +
                            "注销后的账户将永久封禁，无法恢复使用。\n请谨慎操作。",
                    style = TextStyle(
                        color = Color(0xff999999),
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight(400)
                    )
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = colorResource(R.color.white_222222),
            tonalElevation = 8.dp
        )
    }

    // 显示加载框
    if (showLoading) {
        // This is emitted after the dialog block, so it is drawn last. After confirm it is the
        // only overlay, because showDialog was cleared first.
        FullScreenLoadingDialog()
    }
}

/**
 * A 14dp circle is drawn inside a 20dp IconButton. The ring is gray when unchecked and `color`
 * when checked. The default `color` is read with colorResource, which works because a composable's
 * default arguments are evaluated in composition.
 */
@Composable
fun RoundCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    color: Color = colorResource(R.color.subject)
) {
    IconButton(
        onClick = { onCheckedChange(!checked) },
        modifier = modifier.size(20.dp)
    ) {
        Canvas(modifier = Modifier.size(14.dp)) {
            // Without a radius, drawCircle uses size.minDimension / 2, which is 7dp here. The 1dp
            // stroke is centred on that edge, so half of it falls outside the canvas bounds.
            drawCircle(
                color = if (checked) color else Color(0xff979797),
                style = Stroke(width = 1.dp.toPx()),
            )

            // The filled dot is drawn only when checked. Its radius is 14dp / 2.5 = 5.6dp, which
            // leaves about 7 − 0.5 − 5.6 = 0.9dp between the dot and the inner edge of the ring.
            if (checked) {
                drawCircle(
                    radius = size.minDimension / 2.5f,
                    color = color
                )
            }
        }
    }
}

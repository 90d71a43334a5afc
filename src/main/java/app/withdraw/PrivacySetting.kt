/*
 * Builds the privacy settings page: a personalised-recommendation switch, an optional test-config
 * row, a teenager-mode switch and three link rows. The recommendation switch updates its own state
 * and forwards every change to the global view model. The teenager switch does not change at once.
 * It records the requested value in pendingTeenagerMode and opens a password dialog, and only a
 * confirmed dialog writes both the on-screen state and the stored preference. Each piece of switch
 * state is seeded once from a preference or from user info, and afterwards kept in step by writing
 * both copies together. The link rows open URLs taken from the app settings through openUrl,
 * except the privacy policy, which goes through OpenPrivacyPolicyAction.
 */
package app.withdraw

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.SharedPrefDelegate
import app.launch.AppSession
import app.ui.widgets.centerTitleTopBar
import app.ui.widgets.drawDivider
import app.ui.widgets.sectionLine
import app.ui.widgets.sectionSpace
import app.ui.withdraw.TestConfigDialog
import app.util.getGlobalVM
import com.miroto.dmiao.R
import com.miroto.newapi.cashback.gen.enums.PersonalizedType

@Composable
fun PrivacySettingScreen() {
    val context = LocalContext.current
    val vm = context.getGlobalVM()
    val userInfo by vm.userInfoLiveData.observeAsState()
    // Seeded only on first composition. If userInfo is still null the switch starts off, and a
    // userInfo that arrives later does not move it.
    var personalizedEnabled by remember { mutableStateOf(userInfo?.personalizedRecommend == PersonalizedType.Recommend) }
    // Backed by SharedPrefDelegate under "is_teenager_mode" with default false. Here it is only
    // read to seed teenagerMode and written when a confirmed dialog changes the mode.
    var spTeenagerMode by SharedPrefDelegate<Boolean>({ "is_teenager_mode" }, Boolean::class.javaObjectType, false)
    // Holds the password set when the mode is turned on. Turning it off compares the dialog input
    // against this value.
    var teenagerPassword by SharedPrefDelegate<String>({ "teenager_password" }, String::class.java, "")
    // The Switch reads this remembered state rather than the preference, so the switch redraws as
    // soon as the value is assigned.
    var teenagerMode by remember { mutableStateOf(spTeenagerMode) }
    // Null means no change is waiting. true means the dialog is setting a password to turn the
    // mode on, and false means it is checking the password to turn it off.
    var pendingTeenagerMode by remember { mutableStateOf<Boolean?>(null) }
    var dialogVisible by remember { mutableStateOf(false) }
    var inputText by remember { mutableStateOf("") }
    var dialogTitle by remember { mutableStateOf("") }
    var showHiddenEntry by SharedPrefDelegate<Boolean>({ "show_hidden_entry" }, Boolean::class.javaObjectType, false)
    // Seeded once from "show_hidden_entry". The test-config row exists only while this is true.
    var testModeEnabled by remember { mutableStateOf(showHiddenEntry) }
    var configDialogVisible by remember { mutableStateOf(false) }

    // Remembers the requested teenager mode and opens the password dialog
    fun updateTeenagerMode(newValue: Boolean) {
        pendingTeenagerMode = newValue
        dialogTitle = if (newValue) "设置密码后开启" else "验证密码后关闭"
        // The Switch position stays unchanged here. teenagerMode changes only when the dialog is
        // confirmed.
        dialogVisible = true
    }

    Scaffold(
        topBar = {
            // 顶部标题栏组件
            centerTitleTopBar(
                title = "隐私设置",
                showBackground = true,
                onBackClick = { (context as? Activity)?.finish() }
            )
        },
        containerColor = colorResource(R.color.cF6F6F6_111111),
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                drawDivider(color = colorResource(R.color.cEAEAEA_444444))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white_222222))
                        .padding(vertical = 12.dp, horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "个性化推荐",
                            fontSize = 14.sp,
                            color = colorResource(R.color.black_white),
                        )
                        Text(
                            text = "关闭后将无法看到个性化推荐的内容",
                            fontSize = 10.sp,
                            modifier = Modifier.padding(top = 2.dp),
                            color = Color(0xFF8A8A8E),
                        )
                    }
                    // Local state flips immediately and vm.updatePersonalizedRecommend gets the
                    // new value. The switch does not wait for that call's outcome.
                    Switch(
                        checked = personalizedEnabled,
                        onCheckedChange = { checked ->
                            personalizedEnabled = checked
                            vm.updatePersonalizedRecommend(checked)
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color(0xFFFF3B30),
                            checkedTrackColor = Color(0x4DFF3B30),
                            uncheckedThumbColor = Color(0xFFE5E5EA),
                            uncheckedTrackColor = Color(0x4DE5E5EA),
                        )
                    )
                }
                // Turning this row's own switch off hides the row. Nothing else on this screen
                // sets testModeEnabled back to true.
                if (testModeEnabled) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colorResource(R.color.white_222222))
                            .padding(vertical = 12.dp, horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the text column opens the config dialog; taps on the switch beside
                        // it just toggle the entry.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable(onClick = remember { { configDialogVisible = true } })
                        ) {
                            Text(
                                text = "测试配置入口",
                                fontSize = 14.sp,
                                color = colorResource(R.color.black_white),
                            )
                            Text(
                                text = "点击显示配置窗口，关闭入口后将同时关闭测试模式",
                                fontSize = 10.sp,
                                modifier = Modifier.padding(top = 2.dp),
                                color = Color(0xFF8A8A8E),
                            )
                        }
                        // Writes both the remembered state and the preference, so the row's
                        // visibility also holds the next time the screen is built.
                        Switch(
                            checked = testModeEnabled,
                            onCheckedChange = { checked ->
                                testModeEnabled = checked
                                showHiddenEntry = checked
                            },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color(0xFFFF3B30),
                                checkedTrackColor = Color(0x4DFF3B30),
                                uncheckedThumbColor = Color(0xFFE5E5EA),
                                uncheckedTrackColor = Color(0x4DE5E5EA),
                            )
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.white_222222))
                        .padding(vertical = 12.dp, horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = "青少年模式",
                            fontSize = 14.sp,
                            color = colorResource(R.color.black_white),
                        )
                        Text(
                            text = "设置密码后开启，验证密码后关闭；重启后才能生效",
                            fontSize = 10.sp,
                            modifier = Modifier.padding(top = 2.dp),
                            color = Color(0xFF8A8A8E),
                        )
                    }
                    // The remembered lambda calls the local updateTeenagerMode. That function
                    // writes remembered MutableState objects, so the lambda captured on first
                    // composition stays valid.
                    Switch(
                        checked = teenagerMode,
                        onCheckedChange = remember { { checked: Boolean -> updateTeenagerMode(checked) } },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color(0xFFFF3B30),
                            checkedTrackColor = Color(0x4DFF3B30),
                            uncheckedThumbColor = Color(0xFFE5E5EA),
                            uncheckedTrackColor = Color(0x4DE5E5EA),
                        )
                    )
                }
                sectionSpace(19.dp)
                // All three link rows pass the composition's Context to a plain function that
                // starts the page.
                SimpleSectionButton(
                    title = "权限说明",
                    onClick = { openPermissionPage(context) }
                )
                sectionLine()
                SimpleSectionButton(
                    title = "隐私政策",
                    onClick = { openPrivacyPolicy(context) }
                )
                sectionLine()
                SimpleSectionButton(
                    title = "个人信息收集",
                    onClick = { openInfoCollection(context) }
                )
            }
            if (dialogVisible) {
                // Dismissing by tapping outside or pressing back resets the same three values as
                // the cancel button, so the next opening starts with empty input and no pending
                // change.
                AlertDialog(
                    onDismissRequest = remember {
                        {
                            dialogVisible = false
                            inputText = ""
                            pendingTeenagerMode = null
                        }
                    },
                    confirmButton = {
                        Button(
                            onClick = {
                                // turning the mode on sets the password; turning it off takes the same one
                                if (inputText.isNotEmpty() && (pendingTeenagerMode != false || inputText == teenagerPassword)) {
                                    // For example, turning the mode on with input "1234" stores
                                    // "1234" and enables it. Turning it off with "123" against a
                                    // stored "1234" fails the check, so nothing happens and the
                                    // dialog stays open. Empty input always does nothing.
                                    if (pendingTeenagerMode == true) teenagerPassword = inputText
                                    // Updates the switch state and the stored preference together.
                                    // If nothing is pending, nothing is written and the dialog
                                    // just closes.
                                    pendingTeenagerMode?.let { teenagerMode = it; spTeenagerMode = it }
                                    pendingTeenagerMode = null
                                    inputText = ""
                                    dialogVisible = false
                                }
                            }
                        ) {
                            Text(text = "确定")
                        }
                    },
                    dismissButton = {
                        Button(
                            onClick = {
                                dialogVisible = false
                                pendingTeenagerMode = null
                                inputText = ""
                            }
                        ) {
                            Text(text = "取消")
                        }
                    },
                    title = { Text(text = dialogTitle) },
                    text = {
                        OutlinedTextField(
                            value = inputText,
                            onValueChange = { inputText = it }
                        )
                    }
                )
            }
            if (configDialogVisible) {
                // onConfirm does nothing here. configDialogVisible returns to false only through
                // onDismiss.
                TestConfigDialog(
                    onDismiss = remember { { configDialogVisible = false } },
                    onConfirm = {}
                )
            }
        }
    )
}

fun openPrivacyPolicy(context: Context) {
    OpenPrivacyPolicyAction(context).invoke()
}

fun openPermissionPage(context: Context) {
    // The URL is looked up by key in appUrlSetting. It is null when the map or the key is missing,
    // and openUrl then does nothing.
    openUrl(context, AppSession.getSettingOrDefault().appUrlSetting?.get("PermissionUrl"))
}

fun openInfoCollection(context: Context) {
    // Same lookup as the permission page, under the "InfoCollectionUrl" key.
    openUrl(context, AppSession.getSettingOrDefault().appUrlSetting?.get("InfoCollectionUrl"))
}

fun openUrl(context: Context, url: String?) {
    // A null or empty URL is ignored. Any other string is parsed and handed to the system with
    // ACTION_VIEW.
    if (!url.isNullOrEmpty()) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/*
 * Shows a form for binding an Alipay withdrawal account that takes an account, a real name and an
 * ID number, and checks each field again on every keystroke. The screen owns all input and error
 * state. It passes values and change callbacks down to the stateless InputSection, which renders
 * each field through InputFieldWithError and moves focus from one field to the next. The save
 * button is enabled only when all three inputs are non-empty and every error is null. A click
 * calls bindWithdrawAccount, whose callback stores the data through saveWithdrawAccount and then
 * leaves the screen.
 */
package app.withdraw

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.navigation.NavHostController
import app.state.LocalGlobalVM
import app.ui.widgets.WalletTitleBar
import app.ui.widgets.drawDivider
import app.util.popBackOrFinish
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.GlobalVM
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

// 这是一个支付宝账号绑定页面
@Composable
fun WithdrawAlipayAccountBindScreen(
    navController: NavHostController,
    withdrawViewModel: WithdrawViewModel
) {
    // The global view model is used here only so that PrivacyText can read the privacy URL from
    // the app settings.
    val globalVM = LocalGlobalVM.current
    // Both back paths cast this context with "as Activity", so the screen must be hosted where
    // LocalContext is an Activity; otherwise the cast throws ClassCastException.
    val context = LocalContext.current
    // 以下的state变量是用来保存用户输入的支付宝账号、用户输入的真实姓名、用户输入的身份证号码、对应的错误消息
    var aliPayAccount by remember { mutableStateOf("") }
    var aliPayRealName by remember { mutableStateOf("") }
    var aliPayIdentity by remember { mutableStateOf("") }
    // A null error means the field is valid. These states change only in the field change
    // callbacks below, so a field the user never edits keeps a null error.
    var aliPayAccountError by remember { mutableStateOf<String?>(null) }
    var aliPayRealNameError by remember { mutableStateOf<String?>(null) }
    var aliPayIdentityError by remember { mutableStateOf<String?>(null) }
    // 以下在LaunchedEffect中，会把viewModel中的提现账号数据同步到state中，这样用户能看到之前已经录入过的数据，可以修改
    LaunchedEffect(Unit) {
        // With the key Unit, this effect runs once each time the screen enters composition and
        // reads the value a single time. If the account info or any of its fields is null, the
        // input gets an empty string, which keeps the save button disabled through
        // isAnyInputEmpty.
        val withdrawAccount = withdrawViewModel.withdrawAccountInfo
        aliPayAccount = withdrawAccount.value?.aliPayAccount ?: ""
        aliPayRealName = withdrawAccount.value?.aliPayRealName ?: ""
        aliPayIdentity = withdrawAccount.value?.aliPayIdentityNum ?: ""
    }
    // imePadding lifts the content and the bottom bar above the soft keyboard, so the save button
    // stays reachable while typing.
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            WalletTitleBar(
                title = "支付宝账号",
                onBack = {
                    popBackOrFinish(navController, context as Activity)
                }
            )
        },
        containerColor = colorResource(id = R.color.cF6F6F6_111111),
        bottomBar = {
            SaveButton(
                enabled = isAllErrorNull(aliPayAccountError, aliPayRealNameError, aliPayIdentityError)
                    && !isAnyInputEmpty(aliPayAccount, aliPayRealName, aliPayIdentity),
                onClick = {
                    // 提交支付宝账号绑定信息
                    val accountType = WithdrawAccountType.AliPay
                    val accountNumber = aliPayAccount
                    val realName = aliPayRealName
                    val idCardNumber = aliPayIdentity
                    withdrawViewModel.bindWithdrawAccount(
                        accountType,
                        accountNumber,
                        accountNumber,
                        realName,
                        idCardNumber,
                        {
                            // 绑定回调中更新本地缓存数据，然后返回
                            withdrawViewModel.saveWithdrawAccount(aliPayAccount, aliPayRealName, aliPayIdentity)
                            // The lambda passed to bindWithdrawAccount runs only when that method
                            // calls it. It reads the state values at that moment, not the locals
                            // captured when the request was sent.
                            popBackOrFinish(navController, context as Activity)
                        }
                    )
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
            ) {
                Spacer(modifier = Modifier.height(50.dp))
                // 一个大的支付宝图标，居中显示，然后上下间隔了50dp和83dp
                Image(
                    painter = painterResource(id = R.mipmap.ic_alipay_big),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                )
                Spacer(modifier = Modifier.height(83.dp))
                // 以下是输入区域：支付宝账号、真实姓名和身份证号码，以及说明文字和隐私政策
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .background(
                            color = colorResource(id = R.color.white_222222),
                            shape = RoundedCornerShape(13.dp)
                        ).padding(top = 12.dp),
                ) {
                    // Each change callback stores the raw text and at once replaces the matching
                    // error with the validator's result. Every keystroke therefore recomputes both
                    // the message shown under the field and the enabled state of the save button.
                    InputSection(
                        aliPayAccount = aliPayAccount,
                        onAliPayAccountChange = {
                            aliPayAccount = it
                            aliPayAccountError = validateAliPayAccount(it)
                        },
                        realName = aliPayRealName,
                        onRealNameChange = {
                            aliPayRealName = it
                            aliPayRealNameError = validateRealName(it)
                        },
                        aliPayIdentity = aliPayIdentity,
                        onAliPayIdentityChange = {
                            aliPayIdentity = it
                            aliPayIdentityError = validateIdNumber(it)
                        },
                        aliPayAccountError = aliPayAccountError,
                        aliPayRealNameError = aliPayRealNameError,
                        aliPayIdentityError = aliPayIdentityError
                    )
                    // 文本提示，显示了三条关于实名信息的说明
                    Text(
                        text = "1.根据国家税务监管平台规定，提现需要填写您的实名信息。\n\n2.您提交的身份信息仅用于使用提现服务时提供给监管平台确认使用。\n\n3.我们将采取加密方式传输，确保您的隐私安全。",
                        fontSize = 12.sp,
                        color = Color(0xFF5795E0),
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .padding(horizontal = 12.dp),
                        style = TextStyle(
                            lineHeight = 14.sp, // 设置行高为 14sp
                        )
                    )
                    // Box overlays its children instead of placing them side by side. Both are
                    // aligned CenterStart, and only the 12dp start padding on PrivacyText moves
                    // the text off the warning icon.
                    Box(
                        modifier = Modifier.padding(start = 12.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_warning),
                            contentDescription = null
                        )
                        // 添加隐私权政策文字和点击事件
                        PrivacyText(
                            modifier = Modifier.padding(start = 12.dp),
                            globalVM
                        )
                    }
                }

                // 再加个20dp的间距
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    )

}

/**
 * Opens the privacy policy link stored under the key "PrivateUrl" in the appUrlSetting map of the
 * global settings. If the settings value is null, the key is missing or the URL is empty, the
 * click does nothing.
 */
@Composable
fun PrivacyText(modifier: Modifier, globalData: GlobalVM) {
    val context = LocalContext.current
    TextButton(
        onClick = {
            // 从全局配置中取出隐私政策链接，交给系统打开
            val bindPrivateUrl = globalData.settingsLiveData.value?.appUrlSetting?.get("PrivateUrl")
            if (!bindPrivateUrl.isNullOrEmpty()) {
                // ACTION_VIEW lets the system pick an app that can handle the URI. startActivity
                // throws ActivityNotFoundException when no installed app matches.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bindPrivateUrl))
                context.startActivity(intent)
            }
        },
        modifier = modifier,

        content = {
            Text(
                text = "用户使用协议与隐私政策说明",
                fontSize = 12.sp,
                color = Color(0xFF9A6C00)
            )
        }
    )
}

/**
 * Renders the three labelled fields in a stateless way: values and errors come in as parameters
 * and edits go out through the callbacks. Focus moves in a chain. Next on the account field
 * focuses the real name, Next on the real name focuses the ID number, and Done on the ID number
 * clears focus.
 */
@Composable
fun InputSection(
    aliPayAccount: String,
    onAliPayAccountChange: (String) -> Unit,
    realName: String,
    onRealNameChange: (String) -> Unit,
    aliPayIdentity: String,
    onAliPayIdentityChange: (String) -> Unit,
    aliPayAccountError: String?,
    aliPayRealNameError: String?,
    aliPayIdentityError: String?
) {
    // 设置文本选中时的手柄颜色和选中背景颜色
    val selectionColors = TextSelectionColors(
        handleColor = Color(0xFFEC6576),
        backgroundColor = Color(0x33EC6576),
    )
    // remember keeps the same FocusRequester across recompositions. A requestFocus call only works
    // on an instance that is attached to a field through Modifier.focusRequester.
    val aliPayAccountFocusRequester = remember { FocusRequester() }
    val aliPayRealNameFocusRequester = remember { FocusRequester() }
    val aliPayIdentityFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // The custom selection handle and highlight colors apply to every text field inside this
    // provider.
    CompositionLocalProvider(
        LocalTextSelectionColors provides selectionColors
    ) {
        Column {
            // 首先是支付宝账号图标，以及支付宝账号输入框
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_withdraw_alipay),
                    contentDescription = null
                )
                Text(
                    text = "支付宝账号",
                    color = colorResource(id = R.color.c3A3A3C_white),
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp
                )
            }
            // The account uses a plain text keyboard because it may be either a phone number or an
            // email address. See validateAliPayAccount.
            InputFieldWithError(
                value = aliPayAccount,
                onValueChange = onAliPayAccountChange,
                placeholder = "请输入支付宝账号",
                errorMessage = aliPayAccountError,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                focusRequester = aliPayAccountFocusRequester,
                onNext = {
                    aliPayRealNameFocusRequester.requestFocus()
                }
            )
            drawDivider(modifier = Modifier.padding(horizontal = 12.dp), color = colorResource(id = R.color.cE5E5EA_555555))
            Spacer(modifier = Modifier.height(20.dp))
            // 然后是身份信息图标，真实姓名输入框，以及后面的身份证号码输入框
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.ic_withdraw_id),
                    contentDescription = null
                )
                Text(
                    text = "身份信息",
                    color = colorResource(id = R.color.c3A3A3C_white),
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp
                )
            }
            InputFieldWithError(
                value = realName,
                onValueChange = onRealNameChange,
                placeholder = "请输入真实姓名",
                errorMessage = aliPayRealNameError,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                focusRequester = aliPayRealNameFocusRequester,
                onNext = {
                    aliPayIdentityFocusRequester.requestFocus()
                }
            )
            drawDivider(modifier = Modifier.padding(horizontal = 12.dp), color = colorResource(id = R.color.cE5E5EA_555555))
            // The Ascii keyboard lets the user type the X that can end an 18-character ID. Done
            // clears focus instead of moving it, because this is the last field.
            InputFieldWithError(
                value = aliPayIdentity,
                onValueChange = onAliPayIdentityChange,
                placeholder = "请输入身份证号码",
                errorMessage = aliPayIdentityError,
                keyboardType = KeyboardType.Ascii,
                imeAction = ImeAction.Done,
                focusRequester = aliPayIdentityFocusRequester,
                onNext = {
                    focusManager.clearFocus()
                }
            )
            drawDivider(modifier = Modifier.padding(horizontal = 12.dp), color = colorResource(id = R.color.cE5E5EA_555555))
        }
    }
}

/**
 * Draws a single-line field of fixed height with an optional red error line below it. The same
 * onNext handler is wired to both the Next and Done keyboard actions, so callers pass one handler
 * whatever imeAction they choose. Transparent indicators and a container color that matches the
 * card background hide the field's underline and box.
 */
@Composable
fun InputFieldWithError(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    errorMessage: String?,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    focusRequester: FocusRequester,
    onNext: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(color = colorResource(id = R.color.white_222222))
                .focusRequester(focusRequester),
            singleLine = true,
            textStyle = LocalTextStyle.current.copy(color = colorResource(id = R.color.c8A8A8E_white), fontSize = 14.sp),
            placeholder = {
                Text(
                    text = placeholder,
                    color = colorResource(id = R.color.c8A8A8E_555555),
                    fontSize = 14.sp
                )
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = keyboardType,
                imeAction = imeAction
            ),
            keyboardActions = KeyboardActions(
                onNext = { onNext() },
                onDone = { onNext() }
            ),
            colors = TextFieldDefaults.colors().copy(
                focusedContainerColor = colorResource(R.color.white_222222),
                unfocusedContainerColor = colorResource(R.color.white_222222),
                cursorColor = Color(0xFFEC6576),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            ),
        )
        // Error text appears only for a non-empty message. An empty string would show nothing yet
        // still count as an error in isAllErrorNull. The validators in this file never return an
        // empty string, so that case does not arise here.
        if (!errorMessage.isNullOrEmpty()) {
            Text(
                text = errorMessage,
                color = Color.Red,
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 12.dp)
            )
        }
    }
}

/**
 * Draws a full-width, 50dp-high rounded button. Only the container color changes when it is
 * disabled; the label stays black in both states.
 */
@Composable
fun SaveButton(modifier: Modifier = Modifier, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 20.dp)
            .height(50.dp)
            .fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(13.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFEC6576),
            disabledContainerColor = colorResource(id = R.color.cD0D0D0_222222),
        ),
        content = {
            Text(
                text = "保存",
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                color = ComposeColor.Black,
            )
        },
    )
}

// 任意一项输入为空时返回true
fun isAnyInputEmpty(aliPayAccount: String, realName: String, aliPayIdentity: String): Boolean {
    // The check looks only at length, so input made only of spaces counts as filled. For example,
    // ("13812345678", "张三", "") returns true because the ID number is empty.
    return aliPayAccount.isEmpty() || realName.isEmpty() || aliPayIdentity.isEmpty()
}

// 所有错误消息都为空时返回true
fun isAllErrorNull(accountError: String?, realNameError: String?, identityError: String?): Boolean {
    return accountError == null && realNameError == null && identityError == null
}

fun validateAliPayAccount(value: String): String? {
    val phoneRegex = Regex("^1[3-9]\\d{9}$")
    val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    return when {
        value.isEmpty() -> "支付宝账号不能为空"
        phoneRegex.matches(value) || emailRegex.matches(value) -> null
        else -> "请输入正确的支付宝账号（手机号或邮箱）"
    }
}

fun validateIdNumber(value: String): String? {
    // This checks only the length and the characters. Fifteen digits pass, and so do seventeen
    // digits followed by a digit, X or x: "12345678901234567X" passes. Sixteen digits, or an X
    // anywhere but the last place, fail.
    val idNumberRegex = Regex("(^\\d{15}$)|(^\\d{17}(\\d|X|x)$)")
    return when {
        value.isEmpty() -> "身份证号码不能为空"
        idNumberRegex.matches(value) -> null
        else -> "请输入有效的身份证号码"
    }
}

fun validateRealName(value: String): String? {
    val realNameRegex = Regex("^[\\u4e00-\\u9fa5]{2,}$")
    return when {
        value.isEmpty() -> "真实姓名不能为空"
        realNameRegex.matches(value) -> null
        else -> "真实姓名应至少包含两个汉字"
    }
}

/*
 * Builds the Compose screen where a user links a WeChat account and enters the real name and ID
 * number used for withdrawals. WithdrawWechatAccountBindScreen holds all form state as remembered
 * MutableState values. It prefills them once from the withdraw view model and passes plain values
 * and change callbacks down to WeChatBindInputSection, which only renders the rows and reports
 * edits. The account and nickname come from the WeChat login callback, not from typing, while name
 * and ID edits are validated on every keystroke. Saving submits the fields, then stores them in
 * the view model and leaves the screen.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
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
import androidx.navigation.NavHostController
import app.state.LocalGlobalVM
import app.ui.widgets.WalletTitleBar
import app.ui.widgets.FullScreenLoadingDialog
import app.ui.widgets.drawDivider
import app.util.loginWechatWithScope
import app.util.popBackOrFinish
import com.miroto.base2.extentions.resolveNightResource
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

/**
 * Stateful screen entry point. Every field lives in remember, so values survive recomposition but
 * are lost when the screen leaves composition; they are refilled from the view model by the
 * LaunchedEffect on the next entry.
 */
@Composable
fun WithdrawWechatAccountBindScreen(
    navController: NavHostController,
    withdrawViewModel: WithdrawViewModel,
) {
    // The global view model is only handed on to PrivacyText below.
    val vm = LocalGlobalVM.current
    val context = LocalContext.current
    // Set through setLoading by the WeChat login helper; while true, the full-screen loading
    // dialog is drawn over the page.
    val isLoading = remember { mutableStateOf(false) }
    // Holds the auth code from the WeChat login callback or the prefilled account; no text field
    // edits it.
    val weChatAccount = remember {
        mutableStateOf("")
    }
    val weChatIdentityNum = remember {
        mutableStateOf("")
    }
    val realName = remember {
        mutableStateOf("")
    }

    val nickName = remember {
        mutableStateOf("")
    }

    // Holds the message returned by validateRealName. It starts null and changes only when the
    // real-name field is edited, so a prefilled name is not validated until the user types.
    val realNameError = remember {
        mutableStateOf<String?>(null)
    }
    val identityError = remember {
        mutableStateOf<String?>(null)
    }

    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once per entry into composition. It reads the LiveData's current
    // value a single time and does not observe it, so later emissions do not refill the form.
    LaunchedEffect(Unit) {
        withdrawViewModel.accountInfoLiveData().apply {
            // The elvis fallback covers both a null LiveData value and a null field, so each state
            // ends up as an empty string rather than null.
            setWeChatAccount(weChatAccount, value?.weChatAccount ?: "")
            setRealName(realName, value?.weChatRealName ?: "")
            setWeChatIdentityNum(weChatIdentityNum, value?.weChatIdentityNum ?: "")
            setNickName(nickName, value?.weChatNickName ?: "")
        }
    }

    // Resolved during composition and used as the Scaffold container colour, so the page
    // background follows the resource's day and night values.
    val pageBg = colorResource(R.color.cF6F6F6_111111)

    // imePadding on the Scaffold lifts the bottom bar above the soft keyboard. Save is enabled
    // only while isAllErrorNull accepts both validation messages and isAnyInputEmpty finds the
    // account, real name and ID number all filled in.
    Scaffold(modifier = Modifier.imePadding(), topBar = {
        WalletTitleBar("微信账号", onBack = {
            popBackOrFinish(navController, context as Activity)
        })
    }, bottomBar = {
        SaveButton(
            enabled = isAllErrorNull(
                null,
                getRealNameError(realNameError),
                getIdentityError(identityError)
            ) && !isAnyInputEmpty(
                getWeChatAccount(weChatAccount), getRealName(realName),
                getWeChatIdentityNum(weChatIdentityNum)
            )
        ) {
            // The trailing lambda is passed to submitAccount, and the local save and navigation
            // happen only when submitAccount invokes it. The account type is fixed to WeChatPay on
            // this screen.
            withdrawViewModel.submitAccount(
                WithdrawAccountType.WeChatPay,
                getWeChatAccount(weChatAccount),
                getNickName(nickName),
                getRealName(realName), getWeChatIdentityNum(weChatIdentityNum)
            ) {
                // Argument order differs from submitAccount: here it is account, real name,
                // nickname, ID number, while submitAccount takes nickname before real name. Check
                // the order when changing either call.
                withdrawViewModel.saveWeChatAccount(
                    getWeChatAccount(weChatAccount),
                    getRealName(realName),
                    getNickName(nickName),
                    getWeChatIdentityNum(weChatIdentityNum)
                )
                // Casting LocalContext to Activity requires that this screen is hosted directly in
                // an Activity context; the same cast is used by the title bar's back action.
                popBackOrFinish(navController, context as Activity)
            }
        }
    }, containerColor = pageBg) { pad ->
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The fixed spacers around the logo set the vertical position of the input card, 50 dp
            // above the image and 83 dp below it.
            Spacer(Modifier.height(50.dp))
            Image(
                painter = painterResource(R.mipmap.ic_wechat_big),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            Spacer(Modifier.height(83.dp))

            // Modifier order matters: the 16 dp horizontal padding sits outside the rounded
            // background, while the 12 dp top padding is applied inside it, so the card is inset
            // from the screen edges and its content starts 12 dp below the card's top edge.
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .background(
                        colorResource(R.color.white_222222), RoundedCornerShape(13.dp)
                    )
                    .padding(top = 12.dp)
            ) {
                // Receives only current values and callbacks. Each real-name or ID edit writes the
                // new text and replaces the matching error in the same step, so the Save button's
                // enabled state is recomputed from both on the next recomposition.
                WeChatBindInputSection(
                    nick = getNickName(nickName),
                    realName = getRealName(realName),
                    onRealNameChange = {
                        setRealName(realName, it)
                        setRealNameError(realNameError, validateRealName(it))
                    },
                    weChatIdentity = getWeChatIdentityNum(weChatIdentityNum),
                    onWechatIdentityChange = {
                        setWeChatIdentityNum(weChatIdentityNum, it)
                        setIdentityError(identityError, validateIdNumber(it))
                    },
                    realNameError = getRealNameError(realNameError),
                    identityError = getIdentityError(identityError),
                ) {
                    // Tapping the account row starts the WeChat login in the screen's coroutine
                    // scope. The setLoading lambda lets the login helper toggle the loading
                    // dialog.
                    loginWechatWithScope(scope, setLoading = {
                        setLoading(isLoading, it)
                    }) { nickNameNew, _, authCode ->
                        setNickName(nickName, nickNameNew)
                        // The callback's second value is ignored. The third, the auth code, is
                        // what gets stored as the WeChat account and later submitted.
                        setWeChatAccount(weChatAccount, authCode)
                    }
                }

                // Fixed notice text with a 14 sp line height on a 12 sp font, which gives a little
                // extra spacing between its wrapped lines.
                Text(
                    text = "1.根据国家税务监管平台规定，提现需要填写您的实名信息。\n\n2.您提交的身份信息仅用于使用提现服务时提供给监管平台确认使用。\n\n3.我们将采取加密方式传输，确保您的隐私安全。",
                    style = TextStyle(lineHeight = 14.sp),
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 12.dp),
                    color = Color(0xFF5795E0),
                    fontSize = 12.sp,
                )

                // A Box stacks its children, so the warning icon and the privacy text are both
                // anchored at CenterStart. The text's 12 dp start padding offsets it to the right
                // of where the icon is drawn.
                Box(
                    modifier = Modifier.padding(start = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {

                    Image(
                        painter = painterResource(R.mipmap.ic_warning),
                        contentDescription = null
                    )
                    PrivacyText(
                        modifier = Modifier.padding(start = 12.dp),
                        globalData = vm
                    )
                }
            }

            Spacer(Modifier.height(20.dp))

        }
    }
    // Drawn after the Scaffold, so the dialog appears above the whole page whenever the loading
    // flag is true.
    if (isLoading(isLoading)) {
        FullScreenLoadingDialog()
    }
}

/**
 * Stateless input block. It shows the WeChat account row as a button and the two identity fields,
 * and reports edits and taps back through its callbacks without storing any form values itself.
 */
@Composable
fun WeChatBindInputSection(
        nick: String,
    realName: String,
    onRealNameChange: (String) -> Unit,
        weChatIdentity: String,
    onWechatIdentityChange: (String) -> Unit,
        realNameError: String?,
    identityError: String?,
    onClick: () -> Unit
) {
    // The requesters are remembered so the same instances stay attached to their fields across
    // recompositions. The IME Next action on the name field moves focus to the ID field through
    // weChatIdentityRequester.
    val realNameRequester = remember { FocusRequester() }
    val weChatIdentityRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // The selection background uses the handle colour at alpha 0x33, about 20 percent, so selected
    // text stays readable.
    val handleColor = Color(0xFFEC6576)
    val backgroundColor = Color(0x33EC6576)
    val colors = TextSelectionColors(handleColor, backgroundColor)

    // The provider scopes the custom selection colours to the text fields inside this Column only.
    CompositionLocalProvider(LocalTextSelectionColors provides colors) {
        Column {
            // 微信账号
            Row(
                modifier = Modifier.padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_withdraw_wechat),
                    contentDescription = null,
                )
                Text(
                    text = "微信账号",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.c3A3A3C_white)
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The whole row is one TextButton, so tapping the nickname or the arrow runs
                // onClick. The screen wires onClick to the WeChat login.
                TextButton(
                    onClick = onClick,
                    shape = RoundedCornerShape(17.dp),
                    colors = ButtonDefaults.textButtonColors(containerColor = Color.Unspecified),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                ) {
                    Text(
                        text = nick.ifEmpty { "点击绑定微信账号" },
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = colorResource(R.color.black_white)
                    )
                    // Spacer weight works here because TextButton's content is a RowScope. The
                    // spacer takes the free width and pushes the arrow image to the end.
                    Spacer(Modifier.weight(1f))
                    Image(
                        painter = painterResource(
                            resolveNightResource(R.mipmap.ic_back_setting),
                        ),
                        contentDescription = null,
                    )
                }
            }
            drawDivider(
                modifier = Modifier.padding(horizontal = 12.dp),
                color = colorResource(R.color.cE5E5EA_555555)
            )
            // Separates the account block from the identity block by 20 dp before the identity
            // header row.
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier.padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_withdraw_id),
                    contentDescription = null,
                )
                Text(
                    text = "身份信息",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.c3A3A3C_white)
                )
            }
            // 真实姓名
            InputFieldWithError(
                value = realName,
                onValueChange = onRealNameChange,
                placeholder = "请输入真实姓名",
                errorMessage = realNameError,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next,
                focusRequester = realNameRequester,
                onNext = { weChatIdentityRequester.requestFocus() },
            )
            drawDivider(
                modifier = Modifier.padding(horizontal = 12.dp),
                color = colorResource(R.color.cE5E5EA_555555)
            )
            // 微信身份证号
            InputFieldWithError(
                value = weChatIdentity,
                onValueChange = onWechatIdentityChange,
                placeholder = "请输入身份证号码",
                errorMessage = identityError,
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
                focusRequester = weChatIdentityRequester,
                onNext = { focusManager.clearFocus() },
            )
            // The ID field uses the Number keyboard and the Done action. Done clears focus, which
            // usually closes the soft keyboard.
            drawDivider(
                modifier = Modifier.padding(horizontal = 12.dp),
                color = colorResource(R.color.cE5E5EA_555555)
            )


        }
    }

}

/**
 * Each helper below wraps a single MutableState read or write. A write to value triggers
 * recomposition of any composable that read that state, so calling these setters is enough to
 * refresh the form and the Save button.
 */
private fun setWeChatAccount(weChatAccount: MutableState<String>, string: String) {
    weChatAccount.value = string
}

private fun setRealName(
    realName: MutableState<String>,
    string: String
) {
    realName.value = string
}

private fun setWeChatIdentityNum(
    weChatIdentityNum: MutableState<String>,
    string: String
) {
    weChatIdentityNum.value = string
}

private fun setNickName(nickName: MutableState<String>, string: String) {
    nickName.value = string
}

/**
 * Called during composition, so the read subscribes the screen to the loading flag and toggles the
 * dialog when it changes.
 */
private fun isLoading(isLoading: MutableState<Boolean>) = isLoading.value

private fun getWeChatAccount(weChatAccount: MutableState<String>) = weChatAccount.value

private fun getRealName(realName: MutableState<String>) = realName.value

private fun getWeChatIdentityNum(weChatIdentityNum: MutableState<String>) =
    weChatIdentityNum.value

private fun getNickName(nickName: MutableState<String>) = nickName.value

/**
 * A null message means no error for this field; the Save button's check takes the current value on
 * every recomposition.
 */
private fun setRealNameError(realNameError: MutableState<String?>, string: String?) {
    realNameError.value = string
}

private fun setIdentityError(identityError: MutableState<String?>, string: String?) {
    identityError.value = string
}

/**
 * Returns the real-name validation message.
 */
private fun getRealNameError(realNameError: MutableState<String?>) = realNameError.value

/**
 * Read during composition both for the field's error display and for the Save button's enabled
 * check, so one write updates both.
 */
private fun getIdentityError(identityError: MutableState<String?>) = identityError.value
/**
 * Writes the loading flag that the screen reads to show the loading dialog.
 */
private fun setLoading(isLoading: MutableState<Boolean>, value: Boolean) {
    isLoading.value = value
}

/*
 * Renders a withdrawal-account management screen inside a Scaffold, reading account info from
 * WithdrawViewModel's LiveData and showing one card per payout type. WithdrawAccountPage wires
 * navigation: the title bar back action and the save button both call popBackOrFinish, while each
 * card's button navigates to its own bind route. WithdrawAccountScreen derives display strings for
 * each card, and the mask helpers turn a real name and identity number into partly starred text.
 * Cards pick their icon, title and button colour from accountType, where 0 selects the first
 * variant and any other value selects the second.
 */
package app.withdraw

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import app.ui.widgets.WalletTitleBar
import app.util.popBackOrFinish
import com.miroto.dmiao.R
import com.miroto.dmiao.viewmodel.WithdrawViewModel
import com.miroto.newapi.cashback.gen.models.WithdrawAccountInfo

// =====================================================================
// 提现账户管理页面
// =====================================================================

@Composable
fun WithdrawAccountPage(navController: NavHostController, withdrawViewModel: WithdrawViewModel) {
    // Captured so the back and save callbacks can cast it to Activity; that cast throws
    // ClassCastException if the composition is hosted by a context that is not an Activity.
    val context = LocalContext.current

    // The innerPadding from the Scaffold is passed down so the content is laid out below the title
    // bar instead of under it.
    Scaffold(
        topBar = {
            WalletTitleBar.Show(
                title = "\u8d26\u53f7\u7ba1\u7406",
                onBack = { popBackOrFinish(navController, context as Activity) }
            )
        },
        containerColor = colorResource(R.color.cF6F6F6_111111)
    ) { innerPadding ->
        WithdrawAccountScreen(
            modifier = Modifier.padding(innerPadding),
            withdrawVM = withdrawViewModel,
            onAlipayClick = { navController.navigate("WithdrawAlipayAccountBind") },
            onWechatClick = { navController.navigate("WithdrawWechatAccountBind") },
            onSaveClick = { popBackOrFinish(navController, context as Activity) }
        )
    }
}

/**
 * Holds no state of its own beyond observing the view model, so it recomposes whenever the
 * account-info LiveData emits and recomputes every display string below.
 */
@Composable
fun WithdrawAccountScreen(
    modifier: Modifier = Modifier,
    withdrawVM: WithdrawViewModel,
    onAlipayClick: () -> Unit,
    onWechatClick: () -> Unit,
    onSaveClick: () -> Unit,
) {
    // observeAsState without an initial value yields null until the LiveData holds a value, so
    // every field read below is null-safe and falls back to the fixed literal.
    val accountInfoValue = withdrawVM.withdrawAccountInfo().observeAsState().value

    val aliPayAccount = accountInfoValue?.aliPayAccount
    val isAliPayEmpty = aliPayAccount.isNullOrEmpty()
    // The Alipay card shows the account string itself as the name, whereas the WeChat card below
    // shows weChatNickName rather than weChatAccount.
    val aliPayShowName = aliPayAccount?.takeIf { it.isNotEmpty() } ?: "\u672a\u7ed1\u5b9a"
    val aliPayShowId = maskAliPayAccount(accountInfoValue)

    val weChatAccount = accountInfoValue?.weChatAccount
    val isWeChatEmpty = weChatAccount.isNullOrEmpty()
    // The name comes from the nickname, but the button label is still chosen from whether
    // weChatAccount is empty, so the two can disagree.
    val weChatNickName = accountInfoValue?.weChatNickName?.takeIf { it.isNotEmpty() } ?: "\u672a\u7ed1\u5b9a"
    val weChatShowId = maskWeChatAccount(accountInfoValue)

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isBind receives true when the account is null or empty, and the card then shows the
        // first of its two button labels.
        AccountBindingCard(
            modifier = Modifier.padding(horizontal = 16.dp),
            accountType = 0,
            isBind = isAliPayEmpty,
            showName = aliPayShowName,
            showId = aliPayShowId,
            onClick = onAlipayClick
        )

        Spacer(modifier = Modifier.height(16.dp))

        AccountBindingCard(
            modifier = Modifier.padding(horizontal = 16.dp),
            accountType = 1,
            isBind = isWeChatEmpty,
            showName = weChatNickName,
            showId = weChatShowId,
            onClick = onWechatClick
        )

        // weight(1f) takes all the height left in the Column, which pushes the save button to the
        // bottom of the screen.
        Spacer(modifier = Modifier.weight(1f))

        // Only invokes onSaveClick; nothing is written from this screen, and the page simply
        // navigates back.
        Button(
            onClick = onSaveClick,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .height(50.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(13.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEC6576))
        ) {
            Text(text = "\u4fdd\u5b58")
        }
    }
}

/**
 * Draws one payout card. accountType 0 selects the Alipay icon, title and button text colour, and
 * any other value selects the WeChat variants. showName and showId are shown verbatim, so any
 * masking must be done by the caller.
 */
@Composable
fun AccountBindingCard(
    modifier: Modifier = Modifier,
    accountType: Int,
    isBind: Boolean,
    showName: String,
    showId: String,
    onClick: () -> Unit,
) {
    // The two padding calls stack, giving 14dp on top and 14 + 5 = 19dp below the content. The
    // background comes before the padding, so the rounded fill also covers the padded area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white_222222), RoundedCornerShape(13.dp))
            .padding(horizontal = 12.dp, vertical = 14.dp)
            .padding(bottom = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (accountType == 0) R.mipmap.ic_withdraw_alipay else R.mipmap.ic_withdraw_wechat),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = (if (accountType == 0) "\u652f\u4ed8\u5b9d\u8d26\u53f7" else "\u5fae\u4fe1\u8d26\u53f7"),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = colorResource(R.color.c3A3A3C_white)
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_user_name),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Text(
                        text = showName,
                        fontSize = 14.sp,
                        color = colorResource(R.color.c3A3A3C_white)
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.mipmap.ic_id_card),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(14.dp))
                    Text(
                        text = showId,
                        fontSize = 14.sp,
                        color = colorResource(R.color.c3A3A3C_white)
                    )
                }
            }

            // contentPadding is set to zero so the label fits inside the fixed 90 by 39dp button.
            Button(
                onClick = onClick,
                modifier = Modifier.width(90.dp).height(39.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.cE5E5EA_555555)
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text(
                    text = (if (isBind) "\u70b9\u51fb\u7ed1\u5b9a" else "\u70b9\u51fb\u4fee\u6539"),
                    fontSize = 14.sp,
                    color = Color(if (accountType == 0) 0xFF009FE8 else 0xFF28C445)
                )
            }
        }
    }
}

/**
 * Returns the fallback literal unless both aliPayRealName and aliPayIdentityNum are non-empty,
 * which also ensures maskName never receives an empty string. Otherwise it joins the masked name
 * and the masked number with a single space.
 */
fun maskAliPayAccount(accountInfo: WithdrawAccountInfo?): String {
    val realName = accountInfo?.aliPayRealName ?: ""
    val idNum = accountInfo?.aliPayIdentityNum ?: ""
    val canShow = realName.isNotEmpty() && idNum.isNotEmpty()
    if (!canShow) return "\u672a\u7ed1\u5b9a"
    return maskName(realName) + " " + maskIdNumber(idNum)
}

/**
 * Keeps the first and last characters and stars the middle, depending on length: 'a' -> '*', 'ab'
 * -> 'a*', 'abc' -> 'a*c'. Any longer name gets exactly two stars, e.g. 'abcdef' -> 'a**f', which
 * hides its true length. An empty string reaches the else branch, where first() throws
 * NoSuchElementException.
 */
fun maskName(name: String): String {
    return when {
        name.length == 1 -> "*"
        name.length == 2 -> name.first().toString() + "*"
        name.length == 3 -> name.first().toString() + "*" + name.last()
        else -> name.first().toString() + "**" + name.last()
    }
}

/**
 * Only an input of exactly 18 characters keeps its first 3 and last 4 characters around 12 stars,
 * e.g. '123456789012345678' -> '123************5678'. Every other length, shorter or longer,
 * becomes a fixed run of 14 stars.
 */
fun maskIdNumber(idNumber: String): String {
    return if (idNumber.length == 18) {
        idNumber.take(3) + "************" + idNumber.takeLast(4)
    } else {
        "**************"
    }
}

/**
 * Follows the same rule as maskAliPayAccount but reads the WeChat real name and identity number;
 * both must be non-empty, otherwise the fallback literal is returned.
 */
fun maskWeChatAccount(accountInfo: WithdrawAccountInfo?): String {
    val realName = accountInfo?.weChatRealName ?: ""
    val idNum = accountInfo?.weChatIdentityNum ?: ""
    val canShow = realName.isNotEmpty() && idNum.isNotEmpty()
    if (!canShow) return "\u672a\u7ed1\u5b9a"
    return maskName(realName) + " " + maskIdNumber(idNum)
}

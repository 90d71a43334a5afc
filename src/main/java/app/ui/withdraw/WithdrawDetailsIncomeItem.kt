package app.ui.withdraw

import androidx.compose.runtime.Composable
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp

/** An income row: the expense row's layout; income has no status reason to open. */
@Composable
fun WithdrawDetailsIncomeItem(flow: UserAccountFlowRsp, isLast: Boolean) {
    WithdrawDetailsExpendItemView(flow, isLast) {}
}

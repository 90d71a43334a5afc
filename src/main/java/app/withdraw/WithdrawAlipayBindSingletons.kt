package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * WithdrawAlipayAccountBindScreen 的 Composable Lambda 单例（保存按钮内容 +
 * 隐私政策文字按钮内容）。
 */
object WithdrawAlipayBindSingletons {
    /** 保存按钮文案："保存" */
    val alipaySaveLambda: @Composable RowScope.() -> Unit = { with(AlipaySaveButtonLabel) { invoke() } }

    /** 隐私政策文字按钮文案："查看隐私政策" */
    val privacyPolicyLambda: @Composable RowScope.() -> Unit = { with(PrivacyPolicyLinkLabel) { invoke() } }
}

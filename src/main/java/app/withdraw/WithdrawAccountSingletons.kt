package app.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * WithdrawAccountScreen 的 Composable Lambda 单例。
 */
object WithdrawAccountSingletons {
    /** 保存按钮文案："保存" */
    val saveLambda: @Composable RowScope.() -> Unit = { with(SaveButtonLabel) { invoke() } }
}

package app.withdraw

import androidx.compose.runtime.Composable

/**
 * SearchScreen 的 Composable Lambda 单例。
 */
object SearchScreenSingletons {
    /** 占位文案："请输入" */
    val searchHintLambda: @Composable () -> Unit = { SearchHintLabel() }

    /** 取消按钮文案："取消" */
    val cancelLambda: @Composable () -> Unit = { CancelButtonLabel() }
}

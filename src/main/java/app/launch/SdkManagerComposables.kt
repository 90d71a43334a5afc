/*
 * Holds three fixed composable lambdas; each has an empty body and renders nothing.
 */
package app.launch

import androidx.compose.runtime.Composable

object SdkManagerComposables {
    val lambda1Composable: @Composable () -> Unit = {}
    val lambda2Composable: @Composable () -> Unit = {}
    val lambda3Composable: @Composable () -> Unit = {}
}

/*
 * Holds fixed Text labels as shared composable lambdas with RowScope receivers, which fit a
 * Button's content slot.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletons {
  val openNativePlayerLabel: @Composable RowScope.() -> Unit = { Text(text = "跳转原生播放器") }
  val openShortVideoPlayerLabel: @Composable RowScope.() -> Unit = { Text(text = "跳转短视频播放器") }
}

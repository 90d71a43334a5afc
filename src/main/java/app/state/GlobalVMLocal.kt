/*
 * Static composition local for GlobalVM; reading it with no provider throws.
 */
package app.state

import androidx.compose.runtime.staticCompositionLocalOf
import com.miroto.dmiao.viewmodel.GlobalVM

val LocalGlobalVM = staticCompositionLocalOf<GlobalVM> { error("GlobalVM not provided") }

/*
 * Composition local for the shared TabEventCenter; reading it unprovided throws.
 */
package app.tab

import androidx.compose.runtime.staticCompositionLocalOf

val tabEventCenterLocal = staticCompositionLocalOf<TabEventCenter> {
    error("No TabEventCenter provided")
}

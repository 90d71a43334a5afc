/*
 * Composition local for SheetState; reading it without a provider throws an error.
 */
package app.state

import androidx.compose.runtime.compositionLocalOf

val LocalSheetState = compositionLocalOf<SheetState> { error("No SheetState provided") }

/*
 * Converts a Drawable's intrinsic dimensions into a Compose Size, and keeps one lazily created
 * Handler bound to the main Looper.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

fun Drawable.getSize(): Size {
    return getIntrinsicSize()
}

/**
 * NONE mode uses no locking, so the first access must not race between threads.
 */
internal val lazyMainHandler = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

internal val mainHandler: Handler get() = lazyMainHandler.value

/** Get the intrinsic size of a [Drawable]. */
private fun Drawable.getIntrinsicSize(): Size {
    // Drawables without an intrinsic size report a negative dimension, such as -1, and get
    // Size.Unspecified.
    return if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        Size.Unspecified
    }
}

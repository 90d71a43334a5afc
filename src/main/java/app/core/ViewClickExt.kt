/*
 * Sets click listeners that pass through the shared ClickDebouncer gate.
 */
package app.core

import android.view.View

fun View.setDebouncedClick(click: (View) -> Unit) {
    setOnClickListener { v ->
        if (ClickDebouncer.tryClick(v)) click(v)
    }
}

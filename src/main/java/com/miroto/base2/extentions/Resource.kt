/*
 * Looks up colors and drawables through the top activity when there is one, falling back to the
 * application context, so they follow that activity's configuration. resolveNightResource swaps an
 * id for a sibling resource named with a "_night" suffix when night mode is on. getString always
 * uses the application context.
 */
package com.miroto.base2.extentions

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.miroto.base2.manager.ActivityStackManager

fun resolveNightResource(id: Int): Int {
    val curContext: Context = ActivityStackManager.getTopActivity() ?: ActivityStackManager.getApplicationContext()
        var resId = id
        // Masking uiMode keeps only the night bits; only UI_MODE_NIGHT_YES triggers the lookup,
        // while NO or UNDEFINED return the id unchanged.
        if (curContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            // For example, a color entry "bg" is looked up as "bg_night" of type "color" in the
            // same package.
            val nightName = curContext.resources.getResourceEntryName(id) + "_night"
            val newResId =
                curContext.resources.getIdentifier(nightName, curContext.resources.getResourceTypeName(id), curContext.packageName)
            // getIdentifier returns 0 when no such resource exists, so the original id is kept.
            if (newResId != 0) {
                resId = newResId
            }
        }
        return resId
}
/**
 * 获取接近 top activity 的颜色
 */
@Keep
fun getColor(@ColorRes color: Int): Int {
    return ContextCompat.getColor(
        ActivityStackManager.getTopActivity() ?: ActivityStackManager.getApplicationContext(),
        color
    )
}

/**
 * 获取接近 top activity 的drawable
 */
@Keep
fun getDrawable(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(
        ActivityStackManager.getTopActivity() ?: ActivityStackManager.getApplicationContext(),
        id
    )
}

@Keep
fun getString(@StringRes id: Int): String {
    return ActivityStackManager.getApplicationContext().getString(id)
}

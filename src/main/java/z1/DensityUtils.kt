/*
 * Converts dp to pixels rounded to nearest; 10dp at density 2.625 gives 26.
 */
package z1

import android.content.Context

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

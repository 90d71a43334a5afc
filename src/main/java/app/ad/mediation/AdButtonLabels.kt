/*
 * Supplies the slot content for the six buttons of the mediation test menu. Each getter wraps its
 * stored label in a composable that draws it as a Text inside the button's row.
 */
package app.ad.mediation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The button labels of the mediation test menu. */
class AdButtonLabels(
    private val splash: String,
    private val reward: String,
    private val full: String,
    private val feed: String,
    private val banner: String,
    private val draw: String,
) {
    fun splash(): @Composable RowScope.() -> Unit = label(splash)
    fun reward(): @Composable RowScope.() -> Unit = label(reward)
    fun full(): @Composable RowScope.() -> Unit = label(full)
    fun feed(): @Composable RowScope.() -> Unit = label(feed)
    fun banner(): @Composable RowScope.() -> Unit = label(banner)
    fun draw(): @Composable RowScope.() -> Unit = label(draw)

    /**
     * Each call returns a new lambda that captures text.
     */
    private fun label(text: String): @Composable RowScope.() -> Unit = { Text(text) }

    companion object {
        /**
         * The arguments are positional, in the order splash, reward, full, feed, banner and draw.
         */
        val default = AdButtonLabels("开屏广告", "激励视频", "全屏视频", "信息流", "Banner", "Draw")
    }
}

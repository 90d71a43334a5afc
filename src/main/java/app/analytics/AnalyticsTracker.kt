package app.analytics

import android.graphics.RectF
import java.util.concurrent.ConcurrentHashMap

/**
 * Where the tracked elements are on screen: trackBounds keeps each named element's window bounds,
 * so a click point can be told apart by hot zone; trackPosition notes that an element was laid out.
 */
object AnalyticsTracker {
    private val bounds = ConcurrentHashMap<String, RectF>()
    private val positioned = ConcurrentHashMap.newKeySet<String>()

    fun trackBounds(name: String, rect: RectF) {
        bounds[name] = RectF(rect)
    }

    fun trackPosition(name: String) {
        positioned.add(name)
    }

    /** The name of a tracked element whose bounds hold the point, or null. */
    fun hotZoneKey(x: Float, y: Float): String? = bounds.entries.firstOrNull { it.value.contains(x, y) }?.key
}

/*
 * Lifecycle event stamped with wall-clock milliseconds at construction, as
 * AdPreloader.trackLifecycle records it.
 */
package app.ads.model

data class TimedLifecycleEvent(
    val event: AdLifecycleEvent,
    val timestamp: Long = System.currentTimeMillis()
)

/*
 * Closed set of four singleton ad events: opened, closed, shown and clicked.
 */
package app.ads.model

sealed class AdEvent {
    object Opened : AdEvent()
    object Closed : AdEvent()
    object Shown : AdEvent()
    object Clicked : AdEvent()
}

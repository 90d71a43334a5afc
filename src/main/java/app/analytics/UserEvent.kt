package app.analytics

import app.ads.model.UserEventType

/** One user action: a click's data is "x,y" in window pixels; a message carries its extras. */
data class UserEvent(
    val type: UserEventType,
    val key: String,
    val data: String,
    val extras: Map<String, String>? = null,
    val timestamp: Long = System.currentTimeMillis(),
)

/*
 * Ad key with a creation time that defaults to the current wall-clock milliseconds.
 */
package app.ads.model

data class AdShowData(
    val key: String,
    val timestamp: Long = System.currentTimeMillis()
)

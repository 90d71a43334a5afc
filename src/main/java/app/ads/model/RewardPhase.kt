/*
 * Phase duration in seconds, check interval defaulting to 0, multiplier range defaulting to
 * 1.0–2.0.
 */
package app.ads.model

data class RewardPhase(
    val durationSec: Int,
    val checkIntervalSec: Int = 0,
    val multiplyMin: Double = 1.0,
    val multiplyMax: Double = 2.0
)

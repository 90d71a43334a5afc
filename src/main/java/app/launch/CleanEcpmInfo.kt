/*
 * Immutable record of nullable text fields, a non-null Int reqBiddingType and an optional untyped
 * map, with data-class equality and copy.
 */
package app.launch

data class CleanEcpmInfo(
    val sdkName: String?,
    val customSdkName: String?,
    val slotId: String?,
    val levelTag: String?,
    val ecpm: String?,
    val reqBiddingType: Int,
    val errorMsg: String?,
    val requestId: String?,
    val ritType: String?,
    val segmentId: String?,
    val channel: String?,
    val subChannel: String?,
    val abTestId: String?,
    val scenarioId: String?,
    val subRitType: String?,
    val customData: Map<*, *>?,
)

/*
 * Turns the mediation SDK's MediationAdEcpmInfo into the app's CleanEcpmInfo by copying sixteen
 * fields one to one. The abstract class cannot be created directly and only holds the companion's
 * fromEcpmInfo, which the ecpmInfo() extension wraps.
 */
package app.launch

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo

/**
 * Field-by-field copy of the mediation SDK's MediationAdEcpmInfo into CleanEcpmInfo. No value is
 * converted or defaulted here.
 */
internal abstract class EcpmInfoMapper {
    companion object {
        fun fromEcpmInfo(info: MediationAdEcpmInfo): CleanEcpmInfo {
            return CleanEcpmInfo(
                sdkName = info.sdkName,
                customSdkName = info.customSdkName,
                slotId = info.slotId,
                levelTag = info.levelTag,
                ecpm = info.ecpm,
                reqBiddingType = info.reqBiddingType,
                errorMsg = info.errorMsg,
                requestId = info.requestId,
                ritType = info.ritType,
                segmentId = info.segmentId,
                channel = info.channel,
                subChannel = info.subChannel,
                abTestId = info.abTestId,
                scenarioId = info.scenarioId,
                subRitType = info.subRitType,
                customData = info.customData,
            )
        }
    }
}

/**
 * Lets callers write info.ecpmInfo() instead of naming the mapper; the result is the same as
 * fromEcpmInfo(info).
 */
internal fun MediationAdEcpmInfo.ecpmInfo(): CleanEcpmInfo = EcpmInfoMapper.fromEcpmInfo(this)

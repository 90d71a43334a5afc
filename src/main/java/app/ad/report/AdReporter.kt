package app.ad.report

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import reward.EcpmInfo
import java.util.UUID

/**
 * The app's ad reporting hub. Each shown ad's eCPM goes to the handler the app registers
 * (adPositionId is the scene flag, extra the caller's tag, tempRequestId the show's own id). With
 * reward play-again on, a shown reward ad asks the play-again offer; when it is allowed, the user
 * is told, and the extra video the SDK then plays reports its eCPM to the play-again handler.
 */
object AdReporter {
    private var onEcpmReport: ((adPositionId: Int, info: MediationAdEcpmInfo, extra: String?, tempRequestId: String) -> Unit)? = null
    private var onRewardAgainEcpmReport: ((adPositionId: Int, info: MediationAdEcpmInfo, extra: String?, tempRequestId: String) -> Unit)? = null
    private var onRewardPlayAgain: (() -> Unit)? = null
    private var playAgainInfoProvider: ((callback: (EcpmInfo) -> Unit) -> Unit)? = null

    @Volatile
    private var rewardPlayAgain = false

    fun setOnEcpmReport(handler: (adPositionId: Int, info: MediationAdEcpmInfo, extra: String?, tempRequestId: String) -> Unit) {
        onEcpmReport = handler
    }

    fun setOnRewardAgainEcpmReport(handler: (adPositionId: Int, info: MediationAdEcpmInfo, extra: String?, tempRequestId: String) -> Unit) {
        onRewardAgainEcpmReport = handler
    }

    fun setRewardPlayAgain(enabled: Boolean) {
        rewardPlayAgain = enabled
    }

    fun setOnRewardPlayAgain(handler: () -> Unit) {
        onRewardPlayAgain = handler
    }

    fun setPlayAgainInfoProvider(provider: (callback: (EcpmInfo) -> Unit) -> Unit) {
        playAgainInfoProvider = provider
    }

    fun getAdManager(): TTAdManager = TTAdSdk.getAdManager()

    /**
     * Called from the ad's onAdShow. A manager with no show eCPM (not shown, or destroyed)
     * reports nothing.
     */
    fun reportAdShow(sceneFlag: Int, manager: MediationBaseManager, extra: String, uuid: String = UUID.randomUUID().toString()) {
        val info = manager.showEcpm ?: return
        onEcpmReport?.invoke(sceneFlag, info, extra, uuid)
        val provider = playAgainInfoProvider
        if (rewardPlayAgain && provider != null && info.ritType == REWARD_RIT_TYPE) {
            provider { offer ->
                if (offer.allow) {
                    onRewardPlayAgain?.invoke()
                    manager.setPlayAgainListener { againInfo ->
                        onRewardAgainEcpmReport?.invoke(sceneFlag, againInfo, extra, uuid)
                    }
                }
            }
        }
    }

    /** The mediation rit type of a reward video. */
    private const val REWARD_RIT_TYPE = "7"
}

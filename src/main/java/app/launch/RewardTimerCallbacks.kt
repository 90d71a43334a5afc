package app.launch

import app.util.scaleToInt
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.models.TimerRewardReq
import reward.RewardRepository

/**
 * Hands the watch timer its backend: the episodes of a drama already counted today, and the reward
 * for a finished round (its coins go to the timer's reward dialog; 0 resets the round). The
 * program registers them once at start.
 */
object RewardTimerCallbacks {
    fun register() {
        GlobalRewardTimer.setReportCallback { dramaId, onSuccess ->
            AppSession.rewardService.getWatchDJTimerRewardIndex(dramaId).iOToMain().subscribe({
                if (it.isSuccess) onSuccess(it.busParam.orEmpty())
            }, { it.printStackTrace() })
        }
        GlobalRewardTimer.setRewardCallback { dramaSessionId, timerSessionId, dramaId, pages, accumulated, watched, onSuccess ->
            val req = TimerRewardReq(dramaSessionId, timerSessionId, dramaId, 0, accumulated, watched, pages.toList())
            AppSession.rewardService.watchDJTimerReward(req).iOToMain().subscribe({
                onSuccess(if (it.isSuccess) (it.busParam ?: 0.0).scaleToInt() else 0)
                RewardRepository.requestRefresh()
            }, { onSuccess(0) })
        }
    }
}

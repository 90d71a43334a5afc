package app.launch

import app.util.scaleToInt
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.models.TimerRewardReq
import reward.RewardRepository

/**
 * Hands the watch timers their backend (GlobalRewardTimer for the Jx player, DjxRewardTimer for
 * DJX dramas): the episodes of a drama already counted today, and the reward for a finished round
 * (its coins go to the timer's reward dialog; 0 resets the round). The program registers them once
 * at start.
 */
object RewardTimerCallbacks {
    fun register() {
        GlobalRewardTimer.setReportCallback(::countedEpisodes)
        GlobalRewardTimer.setRewardCallback(::reward)
        DjxRewardTimer.setRewardListener(::countedEpisodes)
        DjxRewardTimer.setRewardCallback(::reward)
    }

    private fun countedEpisodes(dramaId: Long, onSuccess: (List<Int>) -> Unit) {
        AppSession.rewardService.getWatchDJTimerRewardIndex(dramaId).iOToMain().subscribe({
            if (it.isSuccess) onSuccess(it.busParam.orEmpty())
        }, { it.printStackTrace() })
    }

    private fun reward(dramaSessionId: String, timerSessionId: String, dramaId: Long, pages: Set<Int>,
                       accumulated: Int, watched: Int, onSuccess: (Int) -> Unit) {
        val req = TimerRewardReq(dramaSessionId, timerSessionId, dramaId, 0, accumulated, watched, pages.toList())
        AppSession.rewardService.watchDJTimerReward(req).iOToMain().subscribe({
            onSuccess(if (it.isSuccess) (it.busParam ?: 0.0).scaleToInt() else 0)
            RewardRepository.requestRefresh()
        }, { onSuccess(0) })
    }
}

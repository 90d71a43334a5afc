package model

import android.app.Activity
import app.ad.mediation.VideoAdHelper
import app.ads.model.AdPosition
import app.ads.model.mapLockStatuses
import app.launch.AppSession
import app.launch.GlobalRewardTimer
import app.launch.SdkManager
import app.model.LockStatus
import app.util.DjxManager
import com.miroto.base2.extentions.doNothing
import com.miroto.base2.extentions.iOToMain
import com.miroto.newapi.cashback.gen.models.JxDramaDetailDTO
import com.miroto.newapi.cashback.gen.models.UnlockDramaReq
import com.miroto.newapi.cashback.gen.models.WatchDramaReq

/**
 * What the Jx player (MyJxDramaDetailActivity) asks of the rest of the app: episodes, lock states,
 * batch unlocks and watch reports from JxService, the reward video that pays for an unlock, and
 * the watch-reward timer (page changes, play start, progress). Each hook may be null, and the player
 * then skips that step.
 */
object DramaHooks {
    /** The episode number (1-based) of the page now shown. */
    fun pageChangeHandler(): ((Int) -> Unit)? = { GlobalRewardTimer.onPageChanged(it) }

    /** An episode started playing: it is reported as watched. */
    fun onPlayStart(): ((dramaId: Long, index: Int, total: Int) -> Unit)? = { dramaId, index, total ->
        AppSession.jxService.watchDrama(WatchDramaReq(dramaId, index)).doNothing()
        GlobalRewardTimer.startSession(dramaId, index, total)
    }

    /** Milliseconds played since the last report. */
    fun onProgressDelta(): ((Long) -> Unit)? = { GlobalRewardTimer.tick(it) }

    /** Plays the reward video; success is true once the viewer earned the reward. */
    fun unlockRequester(): ((Activity, Long, (success: Boolean, msg: String) -> Unit) -> Unit)? =
        { activity, _, onResult -> showRewardVideo(activity, onResult) }

    /** Unlocks the given episodes of the drama on the backend; true when it accepted them. */
    fun unlockBatchRequester(): ((Long, List<Int>, (Boolean) -> Unit) -> Unit)? = { videoId, indexes, onDone ->
        AppSession.jxService.setUnlockDrama(UnlockDramaReq(videoId, indexes)).iOToMain()
            .subscribe({ onDone(it.isSuccess) }, { onDone(false) })
    }

    /** The lock state of every episode of the drama. */
    fun loadLockStatuses(): ((Long, (List<LockStatus>) -> Unit) -> Unit)? = { videoId, onResult ->
        AppSession.jxService.getDramaLockStatuses(videoId).iOToMain().subscribe({
            if (it.isSuccess) onResult(it.busParam.mapLockStatuses())
        }, { it.printStackTrace() })
    }

    /** The episodes of the drama, in order, with their player sources. */
    fun fetchEpisodeList(): ((Long, (List<JxDramaDetailDTO>) -> Unit) -> Unit)? = { videoId, onResult ->
        AppSession.jxService.requestDramaDetail(videoId).iOToMain().subscribe({
            if (it.isSuccess) onResult(it.busParam.orEmpty())
        }, { it.printStackTrace() })
    }

    /** How many episodes one reward video unlocks, for a drama of the given episode count: as for DJX dramas. */
    fun lockCountProvider(): ((Int) -> Number?)? = DjxManager::getFreeEpisodeCount

    /**
     * The unlock's reward video in the drama-unlock slot, through SdkManager.loadAd (the slot's
     * remote mask and review flag apply).
     */
    private fun showRewardVideo(activity: Activity, onResult: (Boolean, String) -> Unit) {
        SdkManager.loadAd(activity, AdPosition.DRAMA_UNLOCK, "drama_unlock", object : VideoAdHelper.AdCallback {
            override fun onLoadStart() {}
            override fun onRewardResult(success: Boolean) {}
            override fun onAdClosed(isRewardGiven: Boolean) = onResult(isRewardGiven, "")
            override fun onLoadFinished() {}
            override fun onEcpmReported(ecpm: String) {}
            override fun onError(code: Int, message: String?) = onResult(false, message ?: "")
        })
    }
}

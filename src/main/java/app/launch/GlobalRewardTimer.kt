/*
 * Singleton that meters viewing time per drama and runs reward rounds from shared mutable state.
 * startSession resets everything for a new dramaId, requests already-recorded pages through the
 * report callback, and lets setRewardPhases pick the round length and pause interval. Callers
 * drive tick with elapsed milliseconds, and time accumulates toward rewardDurationSec, pausing at
 * each interval until a page not yet in visitedPages is recorded. A finished round invokes the
 * reward callback when there is a playback session and emits on emitFlow otherwise. The callback's
 * remaining seconds then choose between showing the dialog and calling resetProgress.
 */
package app.launch

import app.math.MathUtil
import app.coroutine.CoroutineContexts
import kotlinx.coroutines.flow.MutableSharedFlow
import app.ads.model.RewardPhase
import app.util.DjxManager
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.miroto.base2.extentions.Log
import kotlinx.coroutines.launch
import java.util.UUID

object GlobalRewardTimer {
    /** 观看时长（秒） */
    var watchTime = 0f

    /** 上一次输出的 watchTime.toInt()，避免 tick 高频刷屏 */
    var lastLoggedWatchTime = -1

    /** 本轮奖励内新记录的集号，随奖励回调上报后清空 */
    private val rewardedPages = mutableSetOf<Int>()

    /** 当前集号 */
    var currentPage = 1

    /** 一轮奖励总时长（秒），0 表示未设置 */
    var rewardDurationSec = 0

    /** 暂停检查间隔（秒） */
    var checkIntervalSec = 60

    /** 首次阶段的奖励时长（秒） */
    private var firstPhaseDurationSec = 90

    /** 首次阶段的检查间隔 = [firstPhaseDurationSec] / 该值 */
    private var firstPhaseIntervalDivisor = 2

    /** 已记录的集号（含上报回调返回的集号） */
    private val visitedPages = linkedSetOf<Int>()

    /** 本轮奖励累计计时（秒） */
    var accumulatedTime = 0f

    /** 上报回调是否已返回；播放会话中为 true 后才累计奖励时间 */
    private var reportAllowed = false

    /** 奖励轮次会话标识 */
    var timerSessionId = ""

    /** 上报回调：入参为剧集标识与接收集号列表的回调 */
    private var reportCallback: ((dramaId: Long, onSuccess: (remainSeconds: List<Int>) -> Unit) -> Unit)? = null

    /** 当前剧集标识 */
    private var dramaId = 0L

    /** 父层奖励回调 */
    private var rewardCallback: ((
        dramaSessionId: String,
        timerSessionId: String,
        dramaId: Long,
        rewardedPages: Set<Int>,
        accumulatedSeconds: Int,
        watchSeconds: Int,
        onSuccess: (rewardGrantSeconds: Int) -> Unit,
    ) -> Unit)? = null

    /** 是否允许奖励 */
    var rewardEnabled = false

    /** 是否已启动计时会话 */
    var active = false

    /** 本轮奖励回调是否已发起 */
    var rewardGranted = false

    /** 是否正在展示广告；为 true 时无播放会话的分支不发出奖励事件 */
    var isAdShowing = false

    /** 计时是否暂停，等待切到未记录的集 */
    var paused = false

    /** 奖励弹窗是否显示 */
    val showRewardDialog = mutableStateOf(false)

    /** 剧集会话标识，切换剧集时刷新 */
    var dramaSessionId = ""

    /** 上一次暂停时的累计秒数 */
    private var lastRewardStep = 0

    /** 奖励事件流 */
    val emitFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** 计时是否已启动（用于首次阶段判定） */
    var timerStarted = false

    /** 奖励回调返回的剩余秒数 */
    val remainingSeconds = mutableIntStateOf(0)

    /** 本轮奖励进度 0~1 */
    val progress = mutableFloatStateOf(0f)

    /**
     * Logs only when the whole-second value changes, so frequent ticks give at most one line per
     * second; the initial -1 lets the 0s value log.
     */
    private fun maybeLogRewardTimer(watchSec: Int) {
        if (watchSec == lastLoggedWatchTime) return
        lastLoggedWatchTime = watchSec
        Log.debug(
            "maybeLogRewardTimer | watchTime=${watchSec}s accumulatedTime=$accumulatedTime | " +
                "dramaId=$dramaId | paused=$paused | visitedPages=$visitedPages",
        )
    }

    /** 父层：注册奖励回调 */
    fun setRewardCallback(callback: ((
        dramaSessionId: String,
        timerSessionId: String,
        dramaId: Long,
        rewardedPages: Set<Int>,
        accumulatedSeconds: Int,
        watchSeconds: Int,
        onSuccess: (rewardGrantSeconds: Int) -> Unit,
    ) -> Unit)?) {
        // With null, a finished round still sets rewardGranted but gets no reply, so no new round
        // starts until resetProgress.
        rewardCallback = callback
    }

    /** 设置上报回调 */
    fun setReportCallback(
        callback: ((dramaId: Long, onSuccess: (remainSeconds: List<Int>) -> Unit) -> Unit)?,
    ) {
        // Needed before startSession for a new drama; without it reportAllowed stays false and
        // tickWithPlayback never accumulates reward time.
        reportCallback = callback
    }

    fun setRewardPhases(totalEpisodes: Int, currentPage: Int) {
        val draw = DjxManager.getDefaultDrawType(totalEpisodes)

        val phases = arrayListOf(
            RewardPhase(180, multiplyMin = 0.5, multiplyMax = 0.8),
            RewardPhase(180, multiplyMin = 0.8, multiplyMax = 1.2),
            RewardPhase(180, multiplyMin = 1.2, multiplyMax = 1.5),
        )
        // Series progress falls into three equal bands: with 30 episodes, page 12 gives 0.4 /
        // 0.333 = 1.2, index 1, and page 30 gives 3, capped to index 2.
        val ratio = (currentPage.toFloat() / totalEpisodes)
        val phaseIndex = (ratio / (1f / phases.size))
            .toInt()
            .coerceAtMost(phases.lastIndex)

        // startSession clears timerStarted for a new drama before this reads it.
        val isFirstPlays = currentPage < draw && !timerStarted
        val phase = if (isFirstPlays) {
            RewardPhase(firstPhaseDurationSec, firstPhaseDurationSec / firstPhaseIntervalDivisor)
        } else {
            phases[phaseIndex]
        }

        val multiply = MathUtil.randomBetween(phase.multiplyMin, phase.multiplyMax)
        // A round already in progress keeps its duration. Only a duration of 0, set at start, for a
        // new drama or by resetProgress, takes a new phase.
        if (rewardDurationSec <= 0) {
            lastRewardStep = 0
            rewardDurationSec = phase.durationSec
            checkIntervalSec = if (phase.checkIntervalSec <= 0) {
                // Spreads the round over draw × multiply pauses, truncated: draw 5 and multiply
                // 0.6 give 180 / 3 = 60 seconds between pauses.
                phase.durationSec / (draw * multiply).toInt()
            } else {
                phase.checkIntervalSec
            }
        }

        Log.debug("GlobalRewardTimer-setRewardPhases isFirst:$isFirstPlays phaseIndex:$phaseIndex rewardDurationSec:$rewardDurationSec checkIntervalSec:$checkIntervalSec")
    }

    /** 切页时记录集号 */
    fun onPageChanged(page: Int) {
        if (!visitedPages.contains(page)) {
            // Recording happens only while paused; a new page reached while the timer runs is not
            // added.
            markPageRewarded(page)
            Log.debug("GlobalRewardTimer-onPageChanged: moved to new page $page → resume timer")
        } else {
            Log.debug("GlobalRewardTimer-onPageChanged: repeated page $page → remain paused")
        }

        Log.debug("GlobalRewardTimer-current:${visitedPages}")
    }

    /** 有播放会话时走 [tickWithPlayback]，否则走 [tickWithoutPlayback] */
    fun tick(deltaMs: Long) {
        // Only the playback branch waits for reportAllowed and calls the reward callback; the
        // other branch emits on emitFlow.
        if (hasPlaybackSession()) {
            tickWithPlayback(deltaMs)
        } else {
            tickWithoutPlayback(deltaMs)
        }
    }

    /**
     * 有播放会话时：上报回调返回（[reportAllowed]）后才累计奖励时间，达到 [rewardDurationSec] 后发起奖励回调。
     */
    private fun tickWithPlayback(deltaMs: Long) {
        // visitedPages keeps insertion order, so lastOrNull below is the most recently added page.
        if (!paused) {
            watchTime += deltaMs / 1000f
        } else {
            // 暂停时仅当最后记录的集号就是当前集时计入观看时长
            if (visitedPages.lastOrNull() == currentPage) {
                watchTime += deltaMs / 1000f
            }
        }
        maybeLogRewardTimer(watchTime.toInt())

        // active is false after resetProgress until the next startSession, and reportAllowed waits
        // for the report reply.
        if (active && !paused && reportAllowed) {
            accumulatedTime += deltaMs / 1000f
            progress.floatValue = (accumulatedTime / rewardDurationSec).coerceAtMost(1f)
            val newStep = accumulatedTime.toInt() / checkIntervalSec
            // lastRewardStep holds seconds, so dividing gives its step. With interval 60 and
            // lastRewardStep 0, reaching 60s gives step 1 > 0: the timer pauses and lastRewardStep
            // becomes 60, so the next pause comes at 120s.
            if (newStep > lastRewardStep / checkIntervalSec) {
                paused = true
                lastRewardStep = accumulatedTime.toInt()
                // An unrecorded current page is added here and the pause lifts at once; a recorded
                // one stays paused until onPageChanged reaches a new page.
                markPageRewarded(currentPage)
            }
            // rewardGranted keeps later ticks from repeating the callback while its reply is
            // pending.
            if (accumulatedTime >= rewardDurationSec && !rewardGranted) {
                notifyRewardCallback()
            }
        }
    }

    /**
     * 无播放会话时：达到 [rewardDurationSec] 且未在展示广告时发出奖励事件。
     */
    private fun tickWithoutPlayback(deltaMs: Long) {
        if (!paused) {
            watchTime += deltaMs / 1000f
        } else {
            // 暂停时仅当最后记录的集号就是当前集时计入观看时长
            if (visitedPages.lastOrNull() == currentPage) {
                watchTime += deltaMs / 1000f
            }
        }
        maybeLogRewardTimer(watchTime.toInt())

        if (active && !paused) {
            accumulatedTime += deltaMs / 1000f
            progress.floatValue = (accumulatedTime / rewardDurationSec).coerceAtMost(1f)
            val newStep = accumulatedTime.toInt() / checkIntervalSec
            if (newStep > lastRewardStep / checkIntervalSec) {
                paused = true
                lastRewardStep = accumulatedTime.toInt()
                markPageRewarded(currentPage)
            }
            // This path never sets rewardGranted, so each qualifying tick launches another emit
            // until a collector changes rewardGranted, isAdShowing or active.
            if (accumulatedTime >= rewardDurationSec && !rewardGranted && !isAdShowing) {
                CoroutineContexts.launch {
                    emitRewardEvent()
                }
            }
        }
    }

    /** 上报奖励，回调返回的集号并入 [visitedPages] */
    private fun reportReward(dramaId: Long) {
        // Once the reply sets reportAllowed, later calls do nothing for the rest of the drama
        // session, including the one in notifyRewardCallbackWithCompletion.
        if (!reportAllowed) {
            reportCallback?.invoke(dramaId) { list ->
                visitedPages.addAll(list)
                reportAllowed = true
            }
        }
    }

    /** 开始计时会话 */
    fun startSession(dramaId: Long, page: Int, totalEpisodes: Int) {
        currentPage = page
        // A new dramaId wipes round, page and dialog state and makes new session ids. paused and
        // lastRewardStep stay as they are, and setRewardPhases resets lastRewardStep because
        // rewardDurationSec is now 0.
        if (GlobalRewardTimer.dramaId != dramaId) {
            GlobalRewardTimer.dramaId = dramaId
            refreshDramaSessionId()
            refreshTimerSessionId()
            timerStarted = false
            rewardGranted = false
            visitedPages.clear()
            rewardDurationSec = 0
            accumulatedTime = 0f
            watchTime = 0f
            progress.floatValue = 0f
            showRewardDialog.value = false
            remainingSeconds.intValue = 0
            reportAllowed = false
            reportReward(GlobalRewardTimer.dramaId)
        }
        setRewardPhases(totalEpisodes, page)
        active = true
    }

    /** 记录集号并解除暂停 */
    fun markPageRewarded(episodeId: Int) {
        // A paused timer resumes only for a page not in visitedPages; duplicates leave it paused,
        // and calls made while running do nothing.
        if (paused) {
            if (!visitedPages.contains(episodeId)) {
                // 未记录过的集号：恢复计时
                paused = false
                visitedPages.add(episodeId)
                rewardedPages.add(episodeId)
                Log.debug("GlobalRewardTimer-current:${visitedPages}")
            }
        }
    }

    /**
     * 发起一轮奖励回调；回调返回后先执行 [cb]，再上报并按剩余秒数显示弹窗或重置进度。
     */
    fun notifyRewardCallbackWithCompletion(cb: () -> Unit) {
        if (!rewardGranted) {
            rewardGranted = true
            rewardCallback?.invoke(
                dramaSessionId,
                timerSessionId,
                dramaId,
                rewardedPages,
                accumulatedTime.toInt(),
                watchTime.toInt()
            ) { rewardRemainSeconds ->
                rewardedPages.clear()
                cb()
                isAdShowing = false
                reportReward(dramaId)
                // A value of zero or less ends the round via resetProgress; a positive value keeps
                // progress full and shows the dialog until dismissRewardDialog.
                if (rewardRemainSeconds <= 0) {
                    resetProgress()
                } else {
                    remainingSeconds.intValue = rewardRemainSeconds
                    showRewardDialog.value = true
                }
                refreshTimerSessionId()
                rewardEnabled = true
            }
        }
    }

    /**
     * Used by tickWithPlayback; unlike the completion variant it runs no extra block, leaves
     * isAdShowing unchanged and makes no new report.
     */
    private fun notifyRewardCallback() {
        if (!rewardGranted) {
            rewardGranted = true
            rewardCallback?.invoke(
                dramaSessionId,
                timerSessionId,
                dramaId,
                rewardedPages,
                accumulatedTime.toInt(),
                watchTime.toInt()
            ) { rewardRemainSeconds ->
                rewardedPages.clear()
                if (rewardRemainSeconds <= 0) {
                    resetProgress()
                } else {
                    remainingSeconds.intValue = rewardRemainSeconds
                    showRewardDialog.value = true
                }
                refreshTimerSessionId()
                rewardEnabled = true
            }
        }
    }

    /**
     * 发出奖励事件
     */
    internal suspend fun emitRewardEvent() {
        emitFlow.emit(Unit)
    }

    /**
     * 标记计时已启动
     */
    fun startTimer() {
        if (!timerStarted) {
            timerStarted = true
        }
    }

    /** 重置奖励状态 */
    fun resetProgress() {
        // Ticks stop accumulating until startSession sets active again. paused, visitedPages and
        // lastRewardStep are kept, and the zero duration lets setRewardPhases choose a new phase.
        rewardDurationSec = 0
        accumulatedTime = 0f
        watchTime = 0f
        progress.floatValue = 0f
        rewardGranted = false
        active = false
    }

    /**
     * 刷新奖励轮次会话标识
     */
    private fun refreshTimerSessionId() {
        // Removing the hyphens leaves 32 hexadecimal characters; a new id is made per drama and
        // after each reward reply.
        timerSessionId = UUID.randomUUID().toString().replace("-", "")
    }

    /** 刷新剧集会话标识 */
    fun refreshDramaSessionId() {
        dramaSessionId = UUID.randomUUID().toString().replace("-", "")
    }

    /** 关闭奖励弹窗并重置进度 */
    fun dismissRewardDialog() {
        showRewardDialog.value = false
        // Marks the timer started so later phase choices skip the short first phase.
        startTimer()
        resetProgress()
    }

    /** 是否有播放会话（已有用户基础信息） */
    fun hasPlaybackSession(): Boolean {
        // Selects the tick branch: the playback branch runs only when AppSession holds user base
        // info.
        return  AppSession.userBaseInfo != null
    }
}

/*
 * Tracks watch time per drama and turns it into reward requests. startDrama picks a reward
 * duration and check interval, and tick, fed elapsed milliseconds, adds to the counters. Each time
 * the accumulated seconds cross a check interval, counting stops until a page not seen before is
 * recorded. When the duration is reached, the reward callback is invoked if userBaseInfo is
 * present; otherwise rewardFlow emits. The callback's onSuccess either resets progress or shows a
 * dialog, and dismissing that dialog resets again, while the Compose states expose progress to the
 * UI.
 */
package app.launch

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.ads.model.RewardPhase
import app.math.MathUtil
import app.util.DjxManager
import com.miroto.base2.extentions.Log
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object DjxRewardTimer {


    // 视频观看时长（秒）
    private var watchTime = 0f

    // 检查间隔（秒），由奖励阶段配置决定
    private var checkIntervalSec = 60

    // 首阶段的奖励时长（秒）
    private var maxIntervalSec: Int = 90

    // 首阶段检查间隔 = maxIntervalSec / divisor
    private var divisor: Int = 2

    // 本轮奖励所需的累计时长（秒）
    private var rewardDurationSec: Int = 0

    // 累计计时（秒），用于判断检查点和奖励
    private var accumulatedTime: Float = 0f

    // 是否暂停
    private var paused = false

    // 是否开启计时
    var isActive = false

    // 上次到达检查点时的累计秒数
    private var lastRewardSecond: Int = 0

    // 请求剧信息返回后才允许触发检查
    private var resumeAllowed = false

    // 短剧ID，切换短剧时重新赋值
    private var dramaId: Long = 0

    // 切换短剧时生成的抽奖ID
    private var sessionId: String = ""

    // 计时ID，每次奖励回调后重新生成
    private var timerId: String = ""

    // 置位后不再使用首阶段配置
    private var pageStalled = false

    // 防止重复触发奖励回调
    private var rewardRequested = false

    // 看到的页面
    private val visitedPages = linkedSetOf<Int>()

    // 已经激活了 可以抽奖的那些页
    private val rewardedPages = linkedSetOf<Int>()

    // 当前页
    private var currentPage = 1

    // 根据总集数和当前集数选择奖励阶段，仅在本轮时长未设置时生效
    private fun setRewardPhases(totalEpisodes: Int, episode: Int) {
        val drawCount = DjxManager.getDefaultDrawType(totalEpisodes)
        val firstPhase = RewardPhase(maxIntervalSec, maxIntervalSec / divisor)
        val phases = arrayListOf(
            RewardPhase(180, multiplyMin = 0.5, multiplyMax = 0.8),
            RewardPhase(180, multiplyMin = 0.8, multiplyMax = 1.2),
            RewardPhase(180, multiplyMin = 1.2, multiplyMax = 1.5)
        )
        // Splits episode/totalEpisodes into equal bands, one per phase: episode 5 of 10 gives 0.5
        // / (1/3) = 1.5, which is index 1; episode 10 of 10 gives 3, which is coerced to the last
        // index, 2.
        val phaseIndex =
            (episode.toFloat() / totalEpisodes / (1f / (phases.size))).toInt().coerceAtMost(phases.lastIndex)
        val phase = phases[phaseIndex]
        // The first phase applies only before episode drawCount, and only until a dialog dismissal
        // sets pageStalled.
        val isFirst = episode < drawCount && !pageStalled

        var selectedPhase = if (isFirst) firstPhase else phase

        val multiply = MathUtil.randomBetween(selectedPhase.multiplyMin, selectedPhase.multiplyMax)
        // An unfinished round keeps its duration and interval. Only resetProgress or a drama
        // switch zeroes rewardDurationSec, which lets a new phase be applied.
        if (rewardDurationSec <= 0) {
            lastRewardSecond = 0
            rewardDurationSec = selectedPhase.durationSec
            checkIntervalSec = if (selectedPhase.checkIntervalSec <= 0) {
                // The multiplier product is truncated before dividing: with a duration of 180,
                // drawCount 3 and multiply 0.9, the product 2.7 becomes 2 and the interval is 90
                // seconds.
                rewardDurationSec / (multiply * drawCount).toInt()
            } else {
                selectedPhase.checkIntervalSec
            }
        }
        Log.a("GlobalRewardTimer-setRewardPhases isFirst:$isFirst phaseIndex:$phaseIndex rewardDurationSec:$rewardDurationSec checkIntervalSec:$checkIntervalSec")
    }

    // 进入短剧的时候
    fun startDrama(newDramaId: Long, episode: Int, totalEpisodes: Int) {
        //首先初始化剧集到进来的页面，配置观看时长等需要的东西
        currentPage = episode
        // Progress, round, ids and visited pages reset only when the drama changes. rewardedPages
        // is not cleared here.
        if (dramaId != newDramaId) {
            dramaId = newDramaId
//            更新ID
            regenerateSessionId()
            regenerateTimerId()
            rewardRequested = false

            pageStalled = false
            visitedPages.clear()

            rewardDurationSec = 0
            accumulatedTime = 0f
            watchTime = 0f
            progressState.floatValue = 0f
            showDialogState.value = false
            watchTimeState.intValue = 0

            // Blocks accumulation in tickActive until the listener reports the pages already seen
            // for this drama.
            resumeAllowed = false
            //请求剧信息，查看是否有抽奖
            invokeOnReward(dramaId)
        }
        // 总集数和检查规则
        setRewardPhases(totalEpisodes, currentPage)
        // 开始计时
        isActive = true
    }

    val watchTimeState = mutableIntStateOf(0)

    /**
     * 奖励回调
     *
     * 参数依次为：抽奖ID、计时ID、短剧ID、可抽奖的页码、累计计时(秒)、观看时长(秒)、
     * 成功回调(返回的时长，<= 0 时重置进度)
     */
    private var rewardCallback: ((String, String, Long, LinkedHashSet<Int>, Int, Int, onSuccess: (Int) -> Unit) -> Unit)? =
        null

    // 请求剧信息的回调，成功时返回已看过的页码
    private var rewardListener: ((Long, onSuccess: (List<Int>) -> Unit) -> Unit)? =
        null

    //    设置回调
    fun setRewardCallback(
        callback: (sessionId: String, timerId: String, dramaId: Long, pageNums: LinkedHashSet<Int>, accumulated: Int, duration: Int, onSuccess: (Int) -> Unit) -> Unit
    ) {
        rewardCallback = callback
    }

    /**
     * Acts only while paused, and only for an unseen page. It then resumes counting and marks the
     * page as both visited and eligible for reward, so revisiting old pages never resumes
     * counting.
     */
    private fun recordVisitedPage(newPage: Int) {
        if (paused) {
            if (!visitedPages.contains(newPage)) {
                paused = false
                visitedPages.add(newPage)
                rewardedPages.add(newPage)
                Log.a("GlobalRewardTimer-current:$visitedPages")
            }
        }
    }

    fun setRewardListener(listener: (Long, onSuccess: (List<Int>) -> Unit) -> Unit) {
        this.rewardListener = listener
    }

    private fun invokeOnReward(dramaId: Long) {
        // Requests drama info only while no earlier request has succeeded. The returned pages are
        // merged into visitedPages, so they can never unpause the timer.
        if (!resumeAllowed) rewardListener?.invoke(dramaId) { pages ->
            visitedPages += pages
            resumeAllowed = true
        }
    }

    private fun fireReward() {
        // rewardRequested stays set after a positive result and is cleared only by resetProgress,
        // so one round triggers at most one callback from either fire method.
        if (!rewardRequested) {
            rewardRequested = true
            rewardCallback?.invoke(
                this.sessionId, this.timerId, this.dramaId,
                rewardedPages,
                accumulatedTime.toInt(),
                watchTime.toInt()
            ) { baseTime ->
                rewardedPages.clear()
                // A non-positive result ends the round at once. A positive one is shown in the
                // dialog, and the round closes when onDialogDismissed resets progress.
                if (baseTime <= 0) {
                    resetProgress()
                } else {
                    watchTimeState.intValue = baseTime
                    showDialogState.value = true
                }
                regenerateTimerId()
                timerEnabled = true
            }
        }
    }

    /**
     * Follows the same flow as fireReward, but runs process first, clears isDialogShowing and
     * retries the drama-info request before handling the result.
     */
    fun fireRewardWithCallback(process: () -> Unit) {
        if (!rewardRequested) {
            rewardRequested = true
            rewardCallback?.invoke(
                this.sessionId, this.timerId, this.dramaId,
                rewardedPages,
                accumulatedTime.toInt(),
                watchTime.toInt()
            ) { baseTime ->
                rewardedPages.clear()
                process()
                isDialogShowing = false
                invokeOnReward(dramaId)
                if (baseTime <= 0) {
                    resetProgress()
                } else {
                    watchTimeState.intValue = baseTime
                    showDialogState.value = true
                }
                regenerateTimerId()
                timerEnabled = true
            }
        }
    }

    // 是否接了广告
    private fun hasAdProvider() = AppSession.userBaseInfo != null

    /**
     * Fraction of rewardDurationSec accumulated so far, from 0 to 1, for display.
     */
    val progressState = mutableFloatStateOf(0f)

    var isDialogShowing = false

    val showDialogState = mutableStateOf(false)

    // 奖励回调结束后置为 true
    var timerEnabled = false

    private fun resetTimer() {
        // Marks the first phase as used, so the next setRewardPhases for this drama chooses among
        // the three regular phases.
        pageStalled = true
    }

    fun onDialogDismissed() {
        showDialogState.value = false
        resetTimer()
        resetProgress()
    }

    fun onPageChanged(page: Int) {
        // 新页面记录下来并恢复计时，已看过的页面保持暂停
        if (!visitedPages.contains(page)) {
            // currentPage is not updated here; it keeps the episode passed to startDrama. An
            // unseen page resumes counting only if the timer is paused at a check point.
            recordVisitedPage(page)
            Log.a("GlobalRewardTimer-onPageChanged: moved to new page $page → resume timer")
        } else {
            Log.a("GlobalRewardTimer-onPageChanged: repeated page $page → remain paused")
        }
        Log.a("GlobalRewardTimer-current:$visitedPages")
    }

    private fun regenerateTimerId() {
        // Produces a 32-character hex id, renewed after every reward result and on a drama switch,
        // so each round is reported under its own timer id.
        timerId = UUID.randomUUID().toString().replace("-", "")
    }

    private fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * -1 never equals a truncated non-negative watch time, so the first call always logs; after
     * that, logging happens once per whole second.
     */
    private var lastLoggedWatchTime = -1

    private fun logWatchTime(watchTime: Int) {
        if (watchTime != lastLoggedWatchTime) {
            lastLoggedWatchTime = watchTime
            Log.a("maybeLogRewardTimer | watchTime=${watchTime}s accumulatedTime=${accumulatedTime} | dramaId=$dramaId | paused=$paused | visitedPages=$visitedPages")
        }
    }

    // 有广告时的计时：到达检查点暂停，累计时长够了直接触发奖励回调
    private fun tickActive(deltaMs: Long) {
        // watchTime keeps running while paused if the most recently added visited page is the
        // current one, so it can exceed accumulatedTime.
        if (!paused) {
            watchTime += deltaMs / 1000f
        } else if (visitedPages.lastOrNull() == currentPage) {
            watchTime += deltaMs / 1000f
        }
        logWatchTime(watchTime.toInt())
        // watchTime and the log are updated before these guards, so they advance even while the
        // timer is inactive or paused.
        if (!isActive || paused) return
        if (!resumeAllowed) return
        accumulatedTime += deltaMs / 1000f
        // Progress is capped at 1: for example, 200 of 180 seconds shows as full.
        progressState.floatValue = (accumulatedTime / rewardDurationSec).coerceAtMost(1f)

        val currentSecond = accumulatedTime.toInt()

        // 每跨过一个检查间隔就暂停，直到记录到新的页面
        if (currentSecond / checkIntervalSec > lastRewardSecond / checkIntervalSec) {
            paused = true
            lastRewardSecond = currentSecond
            // If currentPage has not been recorded yet, this unpauses at once and records it, so
            // the first check point costs no pause. Later check points wait for onPageChanged to
            // report a new page.
            recordVisitedPage(currentPage)
        }

        if (currentSecond >= rewardDurationSec && !rewardRequested) fireReward()
    }

    // 无广告时的计时：累计时长够了发出奖励事件
    private fun tickIdle(deltaMs: Long) {
        if (!paused) {
            watchTime += deltaMs / 1000f
        } else if (visitedPages.lastOrNull() == currentPage) {
            watchTime += deltaMs / 1000f
        }
        logWatchTime(watchTime.toInt())
        // Unlike tickActive, this path has no resumeAllowed check, so counting starts without
        // waiting for the drama-info reply.
        if (!isActive || paused) return
        accumulatedTime += deltaMs / 1000f
        progressState.floatValue = (accumulatedTime / rewardDurationSec).coerceAtMost(1f)

        val currentSecond = accumulatedTime.toInt()

        if (currentSecond / checkIntervalSec > lastRewardSecond / checkIntervalSec) {
            paused = true
            lastRewardSecond = currentSecond
            recordVisitedPage(currentPage)
        }

        // Neither rewardRequested nor isDialogShowing is set in this branch, so the event is
        // launched on every tick until some other code sets one of them.
        if (currentSecond >= rewardDurationSec && !rewardRequested && !isDialogShowing)
            GlobalScope.launch {
                emitRewardEvent()   // 发射信号
            }
    }

    fun tick(deltaMs: Long) {
        // The branch is chosen on every tick, so a change in userBaseInfo switches behaviour
        // mid-round.
        if (hasAdProvider()) tickActive(deltaMs) else tickIdle(deltaMs)
    }

    fun resetProgress() {
        rewardDurationSec = 0
        accumulatedTime = 0f
        watchTime = 0f
        progressState.floatValue = 0f
        rewardRequested = false
        // Clearing isActive stops all counting until startDrama runs again. The session id, timer
        // id and visited pages are kept.
        isActive = false
    }

    /**
     * With no replay, an emission made while nothing collects is lost. The one-slot buffer lets
     * emit return without suspending while one event waits for a slow collector.
     */
    val rewardFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1) // 缓冲区1个元素

    suspend fun emitRewardEvent() {
        rewardFlow.emit(Unit)
    }
}

/*
 * Shows one short drama as a vertical swipe feed of episodes, each page playing from a shared
 * player pool under a Compose overlay. The drama is stored in the companion before the activity
 * starts. onCreate loads lock statuses and the episode list through DramaHooks, maps the list to
 * VideoItems and builds the FeedAdapter. Lifecycle callbacks and a screen-off receiver pause and
 * resume playback. When the adapter refuses a locked episode, unlockAhead picks a range from the
 * first locked episode onward, shows an unlock dialog, and on success unlocks the batch, reloads
 * lock statuses, re-centers and chains into unlockRange for the next range, with the volatile
 * loading flag keeping the chain single.
 */
package com.miroto.jx.activity

import app.withdraw.JxDramaDetailFaceScreen
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.activity.enableEdgeToEdge
import androidx.viewpager2.widget.ViewPager2
import lock.LockRangeUnlocker
import lock.LockSetUnlocker
import model.DramaHooks
import app.model.LockStatus
import app.model.VideoItem
import app.player.PlayListener
import app.player.VodPlayerPool
import app.util.clearKeepScreenOn
import app.util.setKeepScreenOn
import com.miroto.jx.FeedAdapter
import com.miroto.jx.R
import com.miroto.dmiao.base.BaseFragmentActivity
import com.miroto.newapi.cashback.gen.models.JxDramaDTO

//短剧详情
class MyJxDramaDetailActivity : BaseFragmentActivity() {
    /**
     * Shared with every page's overlay screen; being Compose state, a change recomposes those
     * overlays.
     */
    private val isFullScreen = mutableStateOf(false)

    /**
     * Lock status per episode, replaced whenever loadEpisodes returns. Until the first load
     * arrives it is empty, so every episode counts as unlocked.
     */
    private var episodes: List<LockStatus> = ArrayList()
    /**
     * Set by unlockAhead and cleared on a null range, a failed unlock, a failed batch or a
     * dismissed dialog. While it is true, further blocked-play events start no new unlock flow.
     */
    @Volatile private var loading = false

    companion object Launcher {
        /**
         * Lives in the companion, so it outlives any one activity instance. If it is null,
         * loadEpisodes and fetchEpisodes return before calling back, and the feed is never built.
         */
        private var currentDrama: JxDramaDTO? = null

        fun rememberDrama(drama: JxDramaDTO?) {
            currentDrama = drama
        }

        /**
         * Stores the drama before starting the activity, because onCreate reads it instead of
         * reading Intent extras.
         */
        fun launch(context: Context, drama: JxDramaDTO) {
            rememberDrama(drama)
            context.startActivity(Intent(context, MyJxDramaDetailActivity::class.java))
        }
    }

    private lateinit var pager: ViewPager2
    private lateinit var adapter: FeedAdapter
    private lateinit var pool: VodPlayerPool

    /**
     * Registered in onStart and unregistered in onStop, so it only pauses playback while the
     * activity is started.
     */
    private val screenOffReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_SCREEN_OFF) {
                    // The adapter is created only after the episode list arrives asynchronously,
                    // so an early broadcast must be ignored.
                    if (::adapter.isInitialized) {
                        adapter.pausePlayback()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_short_drama_player)
        pager = findViewById(R.id.pager)
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.offscreenPageLimit = 2
        // The feed is built only when the mapped list comes back. If currentDrama is null or the
        // hook is absent, the screen stays without an adapter.
        fetchEpisodes { items ->
            setupFeed(items)
        }
    }

    override fun onDestroy() {
        // The unlock dialogs are cancelled before teardown so no callback runs against a destroyed
        // activity.
        LockSetUnlocker.cancel()
        LockRangeUnlocker.cancel()
        super.onDestroy()
        if (::adapter.isInitialized) {
            adapter.releaseAllPlayers()
        }
    }

    override fun onPause() {
        // Playback is paused before super.onPause so the players stop while the activity is still
        // in its resumed state.
        if (::adapter.isInitialized) {
            adapter.pausePlayback()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::adapter.isInitialized) {
            adapter.resumePlayback()
        }
    }

    override fun onStart() {
        super.onStart()
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(screenOffReceiver)
    }

    private fun setupFeed(items: List<VideoItem>) {
        // Three players are shared by all pages of the adapter.
        pool = VodPlayerPool(applicationContext, 3)
        // Rewinds the current page and scrolls to the next one. On the last page it does nothing.
        val requestNext = {
            val cur = pager.currentItem
            if (cur < adapter.itemCount - 1) {
                adapter.pauseAndRewind(cur)
                pager.setCurrentItem(cur + 1, true)
            }
        }
        val playListener =
            object : PlayListener {
                private var lastPosition: Long = 0L
                override fun onSelected(position: Int, item: VideoItem) {
                    // Positions are zero-based, while hooks and logs use one-based episode
                    // numbers.
                    val index = position + 1
                    Log.d("FeedPlay", "pageChanged -> index=$index")
                    DramaHooks.pageChangeHandler()?.invoke(index)
                }

                override fun onPlayStarted(position: Int, item: VideoItem, extras: Map<String, Any?>?) {
                    val index = position + 1
                    Log.d("FeedPlay", "start index=$index item=${item.id} extra=$extras")
                    // Extras are parsed leniently, and a missing or unparsable value becomes -1.
                    // For example, "drama_id" = "42" gives 42L.
                    val dramaId = extras?.get("drama_id")?.toString()?.toLongOrNull() ?: -1L
                    val idx = extras?.get("index")?.toString()?.toIntOrNull() ?: -1
                    val total = extras?.get("total")?.toString()?.toIntOrNull() ?: -1
                    DramaHooks.onPlayStart()?.invoke(dramaId, idx, total)
                    setKeepScreenOn()
                }

                override fun onPaused(position: Int, item: VideoItem) {
                    clearKeepScreenOn()
                }

                override fun onResumed(position: Int, item: VideoItem) {
                    setKeepScreenOn()
                }

                override fun onProgress(position: Int, currentMs: Long, durationMs: Long, item: VideoItem) {
                    // One listener serves every page, so this baseline carries across episode
                    // changes. A backward jump only resets it.
                    val last = lastPosition
                    if (last == 0L || currentMs < last) {
                        lastPosition = currentMs
                        return
                    }
                    val delta = currentMs - last
                    lastPosition = currentMs
                    // Only forward steps of 1 to 5000 ms are reported. From 10000 to 12500 reports
                    // 2500. From 12500 to 20000 reports nothing but moves the baseline.
                    if (delta in 1..5000) {
                        DramaHooks.onProgressDelta()?.invoke(delta)
                    }
                    Log.d("FeedPlay", "progress delta=$delta index=${position + 1} cur=$currentMs/$durationMs")
                }
            }
        adapter = FeedAdapter(
            items = items,
            pool = pool,
            onRequestNext = requestNext,
            playListener = playListener,
            canPlay = { pos, item -> !isEpisodeLocked(item.index) },
            onPlayBlocked = { pos, item -> unlockAhead(item.id, item.total) }, // 触发解锁
            overlayRenderer = { container, _, item ->
                ComposeView(container.context).apply {
                    setContent { JxDramaDetailFaceScreen(this@MyJxDramaDetailActivity, item, isFullScreen) }
                }
            },
        )
        pager.adapter = adapter

        pager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                private var currentPosition = 0

                // The center page is switched only once scrolling settles, so a drag through pages
                // does not start each one.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        adapter.onCenterChanged(currentPosition)
                    }
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                }
            },
        )
        // Posted so the first page is started after the pager has laid out its pages.
        pager.post { adapter.onCenterChanged(0) }

        val drama = currentDrama
        // 若提供了当前剧与目标集数，首次进入时直接跳转到目标集数位置
        if (drama != null) {
            when {
                // watchIndex is one-based, so 4 jumps to page 3. The drama's value wins, and the
                // first episode's watchIndex is the fallback.
                drama.watchIndex > 1 -> playEpisode(drama.watchIndex - 1)
                items.size > 0 && items[0].watchIndex > 1 -> playEpisode(items[0].watchIndex - 1)
            }
        }
    }

    //判断集数是否上锁
    private fun isEpisodeLocked(index: Int): Boolean {
        // An index with no status entry counts as unlocked.
        return episodes.firstOrNull { it.index == index }?.locked == true
    }
    //判断集数是否上锁
    private fun isEpisodeLockedByIndex(index: Int): Boolean {
        return episodes.firstOrNull { it.index == index }?.locked == true
    }

    private fun unlockRange(
        videoId: Long,
        lockCount: Int,
        lockSet: Int,
        lastUnlocked: IntRange,
    ) {
        // The range is recomputed from the current page and the freshly reloaded lock statuses.
        // The chain stops, and loading is cleared, once no locked episode remains.
        val range = computeUnlockRange(lockCount, lockSet)
        if (range == null) {
            loading = false
            return
        }
        val onSuccess: (Boolean, String) -> Unit = { success, _ ->
            if (!success) {
                loading = false
            } else {
                unlockBatch(videoId, range) { ok ->
                    if (!ok) {
                        loading = false
                    } else {
                        // 递归继续解锁
                        unlockRange(videoId, lockCount, lockSet, range)
                    }
                }
            }
        }
        // Receives the start of the previous range and the start of the next range, along with the
        // batch size, for the dialog.
        LockRangeUnlocker.unlock(
            context = this,
            lastUnlockedStart = lastUnlocked.first,
            lastUnlockedEnd = range.first,
            lockCount = lockCount,
            lockSet = lockSet,
            onClickGoUnlock = { DramaHooks.unlockRequester()?.invoke(this, videoId, onSuccess) },
            onDismiss = { loading = false },
        )
    }

    private fun unlockBatch(videoId: Long, batch: IntRange, onDone: (Boolean) -> Unit) {
        // The episode numbers in the range are sent as a list. For example, 8..10 becomes [8, 9,
        // 10].
        DramaHooks.unlockBatchRequester()?.invoke(videoId, batch.toList()) { ok ->
            if (!ok) {
                onDone(false)
            } else {
                // Lock statuses are reloaded before re-centering, so canPlay sees the newly
                // unlocked episodes when the current page is retried.
                loadEpisodes {
                    adapter.onCenterChanged(pager.currentItem)
                    onDone(true)
                }
            }
        }
    }

    //加载集数
    fun loadEpisodes(callback: ((List<LockStatus>) -> Unit)? = null) {
        // Without a current drama it returns without invoking the callback.
        val drama = currentDrama ?: return
        DramaHooks.loadLockStatuses()?.invoke(drama.videoId) { list ->
            episodes = list.toMutableList()
            callback?.invoke(list)
        }
    }

    //获取剧集列表
    fun fetchEpisodes(callback: (List<VideoItem>) -> Unit) {
        // The lock-status load runs alongside the list fetch, and nothing orders their callbacks.
        loadEpisodes()
        val drama = currentDrama ?: return
        DramaHooks.fetchEpisodeList()?.invoke(drama.videoId) { list ->
            val tags = drama.tagList.filter { !it.isNullOrBlank() && it != "女频" && it != "男频" }
            val type = tags.firstOrNull() ?: ""
            // Every item carries the drama's id and metadata. Only the player fields, favor flag,
            // watch index and update time come from the episode, and index is the one-based list
            // position.
            val mapped = list.mapIndexed { i, ep ->
                VideoItem(
                    id = drama.videoId,
                    appId = ep.tcplayerAppId?.toInt(),
                    fileId = ep.tcplayerFileId,
                    psign = ep.tcplayerSign265,
                    backupSign = ep.tcplayerSign264,
                    status = if (drama.isEnd) 0 else 1,
                    index = i + 1,
                    title = drama.videoTitle ?: "",
                    desc = drama.introduce ?: "",
                    recommendation = drama.recommendation ?: "",
                    coverUrl = drama.logoImg,
                    total = drama.videoTotal,
                    type = type,
                    tagList = drama.tagList,
                    favoriteCount = drama.viewCount.toInt(),
                    icpNumber = drama.wxRegistrationNumber ?: "",
                    isFavor = ep.isFavor,
                    buyEpisode = drama.buyEpisode,
                    duration = drama.duration,
                    publishTime = drama.publishTime,
                    watchIndex = ep.watchIndex,
                    updateTime = ep.updateTime,
                )
            }
            callback(mapped)
        }
    }

    //设置要滚动到的目标索引
    fun playEpisode(targetIndex: Int, smooth: Boolean = false) {
        // Before the feed exists, a jump request is dropped, and so is an out-of-range target.
        if (!::pager.isInitialized || !::adapter.isInitialized) return
        if (targetIndex < 0 || targetIndex >= adapter.itemCount) return

        val cur = pager.currentItem
        // The page being left is rewound so it restarts when revisited.
        if (cur != targetIndex) {
            adapter.pauseAndRewind(cur)
        }
        pager.setCurrentItem(targetIndex, smooth)

        // Posted so the adapter starts the target after the pager has moved to it.
        pager.post { adapter.onCenterChanged(targetIndex) }
    }

    //解锁关联集数
    private fun unlockAhead(videoId: Long, lockCount: Int) {
        if (loading) return
        loading = true

        // Episodes unlocked per step come from the provider, defaulting to 5.
        val lockSet = DramaHooks.lockCountProvider()?.invoke(lockCount)?.toInt() ?: 5
        val range = computeUnlockRange(lockCount, lockSet)
        if (range == null) {
            loading = false
            return
        }

        val onSuccess: (Boolean, String) -> Unit = { success, _ ->
            if (!success) {
                loading = false
            } else {
                unlockBatch(videoId, range) { ok ->
                    if (!ok) {
                        loading = false
                    } else {
                        // 继续解锁下一段
                        unlockRange(videoId, lockCount, lockSet, range)
                    }
                }
            }
        }

        LockSetUnlocker.unlock(
            context = this,
            lockSet = lockSet,
            onClickGoUnlock = { DramaHooks.unlockRequester()?.invoke(this, videoId, onSuccess) },
            onDismiss = { loading = false },
        )
    }

    /**
     * Replaces the items, then clamps the current page into the new bounds once layout has run.
     * For example, page 7 with 5 items becomes page 4.
     */
    fun update(items: List<VideoItem>) {
        adapter.updateItems(items)
        pager.post {
            if (adapter.itemCount == 0) return@post
            val cur = pager.currentItem
            val coerced = cur.coerceIn(0, adapter.itemCount - 1)
            if (pager.currentItem != coerced) pager.setCurrentItem(coerced, false)
            adapter.onCenterChanged(coerced)
        }
    }

    //计算新一集解锁范围
    private fun computeUnlockRange(
        totalCount: Int,
        lockSet: Int,
    ): IntRange? {
        // Starts from the current episode if it is locked, else the first locked episode after it,
        // else the first locked entry anywhere, else null. With lockSet 5, total 10 and a start of
        // 8, the result is 8..10.
        val currentEpisode = getCurrentEpisodeNumber()
        val targetStart =
            currentEpisode?.let { if (isEpisodeLockedByIndex(it)) it else findFirstLockedFrom(it) }
                ?: episodes.firstOrNull { it.locked }?.index
                ?: return null

        // The end is capped at totalCount, so the range never passes the last episode.
        val targetEnd = (targetStart + lockSet - 1).coerceAtMost(totalCount)
        return targetStart..targetEnd
    }

    //获取当前集数
    private fun getCurrentEpisodeNumber(): Int? =
        if (!::pager.isInitialized || !::adapter.isInitialized || adapter.itemCount <= 0) {
            null
        } else {
            // Converts the zero-based page to a one-based episode number.
            pager.currentItem + 1
        }
    //获取从指定集数起第一个上锁的集数
    private fun findFirstLockedFrom(startInclusive: Int): Int? {
        // Sorting makes the result the lowest matching index regardless of the order the hook
        // returned.
        return episodes
            .asSequence()
            .filter { it.locked && it.index >= startInclusive }
            .sortedBy { it.index }
            .map { it.index }
            .firstOrNull()
    }
}

/*
 * Runs a paged video feed in which each RecyclerView page shows a TXVodPlayer borrowed from a
 * shared pool. Every per-page cache (holder, player, last source tag, player view, overlay,
 * progress binder) is a SparseArray keyed by adapter position. The host calls onCenterChanged when
 * a page settles: the center page plays, its two neighbours load paused at 0, and all other
 * players are stopped and returned to the pool. Binding and recycling only attach or detach views;
 * players are released only by releaseExcept, releaseAllPlayers and discardAbove. Player events
 * drive the loading and pause icons, a once-per-selection onPlayStarted, throttled auto-next on
 * end, and a single retry with a backup signature.
 */
package com.miroto.jx

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.setDebouncedClick
import app.model.VideoItem
import app.model.VideoSource
import app.model.toPlayInfoParams
import app.model.toVideoSource
import app.player.PlayListener
import app.player.VodPlayerPool
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.WeakReference

/**
 * canPlay is checked both on automatic play in playAt and on tap; when it returns false,
 * onPlayBlocked is told instead. autoNextThrottleMs is the minimum gap between two onRequestNext
 * calls, and overlayRenderer may return null for a page without an overlay.
 */
@SuppressLint("UseSparseArrays")
class FeedAdapter(
    items: List<VideoItem>,
    private val pool: VodPlayerPool,
    private val overlayRenderer: ((container: ViewGroup, position: Int, item: VideoItem) -> View?)? = null,
    private val onRequestNext: (() -> Unit)? = null,
    private val autoNextThrottleMs: Long = 800L,
    private val playListener: PlayListener? = null,
    private val canPlay: ((position: Int, item: VideoItem) -> Boolean)? = null,
    private val onPlayBlocked: ((position: Int, item: VideoItem) -> Unit)? = null,

    ) : RecyclerView.Adapter<FeedAdapter.VH>() {
    /**
     * The adapter keeps its own mutable copy, so later changes to the caller's list do not reach
     * it; updateItems refills this same list in place.
     */
    private val items = items.toMutableList()

    /**
     * Returns the live backing list rather than a snapshot, so a caller holding it sees later
     * updateItems changes.
     */
    fun currentItems(): List<VideoItem> = items

    /**
     * Keys are collected first and removed afterwards, because removing during an index-based walk
     * shifts the later entries and skips some. For example, keys 0..5 with maxIndex 3 remove 4 and
     * 5. Only mappings are dropped; nothing is stopped or recycled here.
     */
    private fun removeKeysAbove(array: SparseArray<*>, maxIndex: Int) {
        val toRemove = ArrayList<Int>()
        for (i in 0 until array.size()) {
            val k = array.keyAt(i)
            if (k > maxIndex) toRemove.add(k)
        }
        for (k in toRemove) array.remove(k)
    }

    /**
     * Two tags are equal when both type and key match; playAt and prepareAt use that equality to
     * decide between reusing the loaded stream and starting it again.
     */
    private data class PlayTag(val type: String, val key: String)

    /**
     * Holds the holder currently bound at each position; it is filled in onBindViewHolder and
     * cleared on recycle. playAt, prepareAt and bindProgressTracker do nothing for a position with
     * no holder.
     */
    private lateinit var holders: SparseArray<VH>
    /**
     * Holds the pooled player per position. Entries leave only through releaseExcept,
     * releaseAllPlayers or discardAbove; recycling a view leaves the player here.
     */
    private lateinit var players: SparseArray<TXVodPlayer>
    /**
     * Holds the tag of the source last started on that position's player. A matching tag means the
     * stream is already loaded, so it is resumed or rewound instead of restarted.
     */
    private lateinit var lastSources: SparseArray<PlayTag?>
    /**
     * Weak references keep this map from holding a recycled view alive. bindPlayerView compares
     * against it so it can skip rebinding the same view.
     */
    private lateinit var playerViews: SparseArray<WeakReference<TXCloudVideoView>>
    private lateinit var overlayViews: SparseArray<WeakReference<View>>
    private val seekBinders: SparseArray<ProgressBinder> = SparseArray()
    private val fastForwardState: SparseArray<Boolean> = SparseArray()

    // «已发 onPlayStarted 的 position» 守卫，保证一次播放只触发一次
    private val playEventFired: SparseArray<Boolean> = SparseArray()

    /**
     * Reuses the position's existing binder, so a rebind only swaps the player it polls. With no
     * bound holder, no tracking starts.
     */
    private fun bindProgressTracker(position: Int, player: TXVodPlayer) {
        val vh = holders.get(position) ?: return
        var binder = seekBinders.get(position)
        if (binder == null) {
            binder = ProgressBinder(vh, position)
            seekBinders.put(position, binder)
        }
        binder.bind(player)
    }

    /**
     * Unbinding first stops the binder's 500 ms tick loop and detaches it from the seek bar;
     * dropping the map entry alone would leave the handler posting.
     */
    private fun removeProgressTracker(position: Int) {
        seekBinders.get(position)?.unbind()
        seekBinders.remove(position)
    }

    /**
     * Polls its player on the main looper every 500 ms and writes the time labels and the seek bar
     * on a 0..1000 scale. It reports progress only while its position is the active one. While the
     * user drags, polling leaves the bar alone, and the seek is applied once on release.
     */
    inner class ProgressBinder(
        private val holder: VH,
        private val position: Int
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Each binder has its own handler, so removeCallbacksAndMessages(null) in unbind cancels
         * only this binder's tick.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var player: TXVodPlayer? = null
        /**
         * Stays true from touch start until release, so ticks do not pull the bar back under the
         * user's finger.
         */
        private var seeking = false
        private val intervalMs = 500L
        private var lastReportedMs = 0L  // 上次上报的毫秒进度，防抖用

        /**
         * The task reposts itself at the end of every run, even when there is no player or a drag
         * is in progress, so it keeps running until unbind.
         */
        private val tickTask = object : Runnable {
            override fun run() {
                val p = player
                if (p != null && !seeking) {
                    val isActive = position == activePosition
                    val cur = p.currentPlaybackTime.coerceAtLeast(0f)
                    val dur = p.duration.coerceAtLeast(0f)
                    holder.timeCur.text = formatTime(cur)
                    holder.timeDur.text = formatTime(dur)
                    // The ratio is on a 0..1000 scale: 30 s of 120 s gives 250. A duration of 0
                    // yields 0 rather than dividing by zero.
                    val ratio = if (dur <= 0f) 0 else ((cur / dur) * 1000).toInt().coerceIn(0, 1000)
                    // Writing only on change avoids redundant writes; the resulting
                    // onProgressChanged call has fromUser false and is ignored.
                    if (holder.seekBar.progress != ratio) holder.seekBar.progress = ratio

                    // 正在播放的页面，给 PlayListener 推进度（毫秒）
                    if (isActive) {
                        // Converts float seconds to milliseconds, truncating: 12.3456f becomes
                        // 12345.
                        val curMs = (cur * 1000).toLong().coerceAtLeast(0L)
                        val durMs = (dur * 1000).toLong().coerceAtLeast(0L)
                        // Reports when playback has moved at least 200ms since the last report, or
                        // has gone back behind it (a seek back). With a 500ms tick during normal
                        // playback, that means about every tick.
                        if (curMs < lastReportedMs || curMs - lastReportedMs >= 200L) {
                            lastReportedMs = curMs
                            playListener?.onProgress(
                                position = position,
                                currentMs = curMs,
                                durationMs = durMs,
                                item = items[position]
                            )
                        }
                    } else {
                        lastReportedMs = 0L // 非激活时复位，避免下次进来第一次不触发
                    }
                }
                // Posts the next run regardless of what happened above; only unbind stops the
                // chain.
                handler.postDelayed(this, intervalMs)
            }
        }

        /**
         * Calling unbind first guarantees a single tick loop per binder. Resetting lastReportedMs
         * lets the first active tick report. The tick is posted immediately rather than delayed,
         * so the labels fill at once.
         */
        fun bind(p: TXVodPlayer?) {
            unbind()
            player = p
            holder.seekBar.setOnSeekBarChangeListener(this)
            lastReportedMs = 0L
            handler.post(tickTask)
            val dur = (p?.duration ?: 0f).coerceAtLeast(0f)
            holder.timeDur.text = formatTime(dur)
        }

        /**
         * Afterwards the tick stops, the seek bar has no listener, and later ticks or drags find
         * no player.
         */
        fun unbind() {
            handler.removeCallbacksAndMessages(null)
            holder.seekBar.setOnSeekBarChangeListener(null)
            player = null
        }

        /**
         * Truncates to whole seconds and never wraps into hours: 3725 s becomes "62:05", and a
         * negative value becomes "00:00".
         */
        private fun formatTime(sec: Float): String {
            val s = sec.toInt().coerceAtLeast(0)
            val m = s / 60
            val r = s % 60
            return String.format("%02d:%02d", m, r)
        }

        /**
         * Only drags by the user count here; they preview the target time in the label without
         * seeking. For example, progress 250 of a 120 s clip shows "00:30".
         */
        override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) return
            val p = player ?: return
            val dur = p.duration.coerceAtLeast(0f)
            val target = (progress / 1000f) * dur
            holder.timeCur.text = formatTime(target)
            holder.timeDur.text = formatTime(dur)
        }

        /**
         * Suspends tick updates for the length of the drag.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) { seeking = true }

        /**
         * Seeks exactly once, on release; an exception from seek is swallowed and polling resumes
         * on the next tick.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val p = player ?: return
            val dur = p.duration.coerceAtLeast(0f)
            val target = (seekBar.progress / 1000f) * dur
            try { p.seek(target) } catch (_: Throwable) {}
            seeking = false
        }
    }



    /**
     * Assigns the lateinit maps. Property initializers and init blocks run in declaration order,
     * so they exist before any method call.
     */
    init {
        holders = SparseArray()
        players = SparseArray()
        lastSources = SparseArray()
        playerViews = SparseArray()
        overlayViews = SparseArray()
    }

    /**
     * Replaces the contents and then re-centers; the work runs inline on the main thread or is
     * posted there. When the list shrinks, players near activePosition are kept and the rest
     * released. Example: 10 items, active 7, new list of 5: keep {6,7,8} filtered to 0..4 is
     * empty, so every player is released, caches above index 4 are dropped, and since 7 is out of
     * range, onCenterChanged(0) runs.
     */
    fun updateItems(newItems: List<VideoItem>) {
        val post = {
            val oldSize = items.size
            items.clear()
            items.addAll(newItems)

            if (oldSize > items.size) {
                val keep = setOf(activePosition - 1, activePosition, activePosition + 1)
                    .filter { it in 0 until items.size }
                    .toSet()
                releaseExcept(keep)
                // Runs after releaseExcept, which has already stopped and recycled every player
                // outside the kept range, so this only drops the remaining stale mappings.
                discardAbove(items.lastIndex)
            }

            notifyDataSetChanged()

            val newSize = items.size
            if (activePosition in 0 until newSize) {
                // With an unchanged center, onSelected does not fire again because currentCenter
                // already matches, but playAt and the neighbour preloads run again.
                onCenterChanged(activePosition)
            } else if (items.isNotEmpty()) {
                onCenterChanged(0)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) post() else mainHandler.post(post)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when pausePlayback actually paused a playing page, so resumePlayback never restarts
     * a page the user had paused.
     */
    private var resumeOnReturn = false
    private var currentCenter = -1   // 跟踪当前居中项（用于 onSelected 去重）

    /**
     * A value of -1 means no page is active. Only the active page gets taps, long-press fast
     * forward, progress reports, onPlayStarted and auto-next.
     */
    private var activePosition = -1
    /**
     * Holds the timestamp of the last onRequestNext, compared against autoNextThrottleMs.
     */
    private var lastAutoNextMs = 0L

    /**
     * Looks up the page's views by id and adds a full-size, transparent, non-clickable FrameLayout
     * on top of the root when the root is a ViewGroup. bindOverlay renders into it; since it is
     * not clickable, touches fall through to the player view underneath.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val playerView: TXCloudVideoView = v.findViewById(R.id.txVideoView)
        val pauseIcon: ImageView = v.findViewById(R.id.iv_video_pause)
        val loadingIcon: ImageView = v.findViewById(R.id.loading_animation2)
        val overlayLayout: FrameLayout = FrameLayout(v.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x00000000)
            isClickable = false
            isFocusable = false
        }
        /**
         * Nullable because the layout may lack it; every use goes through a safe call.
         */
        val ffHint: View? = v.findViewById(R.id.tv_ff_hint)
        val seekBar: SeekBar = v.findViewById(R.id.seek_progress)
        val timeCur: TextView = v.findViewById(R.id.tv_time_cur)
        val timeDur: TextView = v.findViewById(R.id.tv_time_dur)

        init {
            (v as? ViewGroup)?.addView(overlayLayout)
            overlayLayout.bringToFront()
        }
    }


    /**
     * The tap handler is attached once per holder and reads bindingAdapterPosition at tap time, so
     * it stays correct after the holder is reused. Taps on pages other than the active one are
     * ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_video, parent, false)
        val vh = VH(v)

        vh.playerView.setDebouncedClick {
            val pos = vh.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION || pos != activePosition) return@setDebouncedClick
            if (pos !in items.indices) return@setDebouncedClick

            val item = items[pos]

            // 点击播放拦截（能否播放由外部决定）
            if (canPlay != null && !canPlay.invoke(pos, item)) {
                onPlayBlocked?.invoke(pos, item)
                return@setDebouncedClick
            }

            // With no player yet there is nothing to toggle. Otherwise the tap flips between pause
            // and resume, updates the icon, and tells the listener.
            val p = players.get(pos) ?: return@setDebouncedClick
            val holderNow = holders.get(pos)
            if (p.isPlaying) {
                try { p.pause() } catch (_: Throwable) {}
                holderNow?.pauseIcon?.visibility = View.VISIBLE
                playListener?.onPaused(pos, items[pos])
            } else {
                try { p.resume() } catch (_: Throwable) {}
                holderNow?.pauseIcon?.visibility = View.GONE
                playListener?.onResumed(pos, items[pos])
            }
        }


        return vh
    }

    /**
     * Finds the position this holder was last stored under. If another holder has since been bound
     * to the same position, the scan returns -1 and that newer holder's state is left untouched.
     */
    override fun onViewRecycled(holder: VH) {
        val idx = indexOfHolder(holder)
        if (idx >= 0) {
            // 停止倍速 & 解除滑动条
            runCatching { stopFastForward(idx) }
            runCatching { removeProgressTracker(idx) }

            // 移除“蒙层”视图（防叠加/复用串味）
            removeOverlayView(idx)

            // 解绑（真正“释放播放器”交给滑窗释放）
            players.get(idx)?.let { p ->
                runCatching { p.setVodListener(null) }
                // The player stays in players for later reuse. Its listener is cleared here and
                // lastSources is removed below, so the next playAt or prepareAt restarts the
                // stream through attachListenerAndPlay, which installs a new listener.
                runCatching { p.setPlayerView(null as TXCloudVideoView?) }
                // 不在这里 stopPlay / recycle；让“滑窗外释放”负责
            }

            // 清映射
            holders.remove(idx)
            playerViews.remove(idx)
            overlayViews.remove(idx)
            lastSources.remove(idx)
            runCatching { fastForwardState.remove(idx) }
            // 不需要动 players：players 的真正释放由 releaseExcept/discardAbove 按窗口处理
        }
        super.onViewRecycled(holder)
    }


    /**
     * Records the holder, reattaches any existing player to this holder's view, rebuilds the
     * overlay, and sets the touch listener. Playback itself waits for onCenterChanged.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holders.put(position, holder)
        val p = players.get(position)
        if (p != null) {
            bindPlayerView(position, p, holder.playerView)
        }
        bindOverlay(position, holder)

        // 把长按监听套到 holder.playerView（只有正在播放的 position 才生效）
        updateTouchListener(holder, position)
    }


    override fun getItemCount(): Int = items.size

    /**
     * Intended for the host to pair with resumePlayback; it records whether the active page was
     * actually playing.
     */
    fun pausePlayback() {
        val key = activePosition
        val p = players.get(key) ?: return
        if (p.isPlaying) {
            resumeOnReturn = true
            runCatching { p.pause() }
            holders.get(key)?.pauseIcon?.visibility = View.VISIBLE
        } else {
            resumeOnReturn = false
        }
    }


    /**
     * Resumes only if pausePlayback had paused a playing page, then clears the flag so a second
     * call does nothing. With no active player, it returns before the flag is touched.
     */
    fun resumePlayback() {
        val key = activePosition // 当前播放页的键
        val p = players.get(key) ?: return
        if (resumeOnReturn) {
            runCatching { p.resume() }
            holders.get(key)?.pauseIcon?.visibility = View.GONE
        }
        resumeOnReturn = false
    }


    /**
     * Order matters. Fast forward is stopped on the old page before activePosition moves, because
     * stopFastForward works by position. Touch listeners are refreshed on all three pages so that
     * only the center keeps long-press. releaseExcept runs last, after the new players are
     * acquired. Example: center 4 keeps 3, 4 and 5; at center 0, prev is -1 and prepareAt ignores
     * it.
     */
    fun onCenterChanged(center: Int) {
        if (center !in items.indices) return

        // 居中变化时触发“选中页”事件
        if (center != currentCenter) {
            currentCenter = center
            // 切新页就允许下一次的 onPlayStarted 再触发
            playEventFired.clear()
            playListener?.onSelected(center, items[center])
        }

        // 退出上一个居中页（如果正在快进）
        if (activePosition != -1 && activePosition != center) {
            stopFastForward(activePosition)
        }

        activePosition = center
        // 播放当前中心
        playAt(center)

        // 预热相邻页，并释放窗口外的播放器
        val prev = center - 1
        val next = center + 1
        prepareAt(prev)
        prepareAt(next)

        holders.get(center)?.let { updateTouchListener(it, center) }
        holders.get(prev)?.let { updateTouchListener(it, prev) }
        holders.get(next)?.let { updateTouchListener(it, next) }

        holders.get(center)?.let { bindOverlay(center, it) }
        holders.get(prev)?.let { bindOverlay(prev, it) }
        holders.get(next)?.let { bindOverlay(next, it) }

        releaseExcept(setOf(prev, center, next))
    }


    /**
     * Stops every player, returns it to the pool, stops every binder and clears the maps.
     * activePosition returns to -1, so no page counts as active until the next onCenterChanged.
     */
    fun releaseAllPlayers() {
        for (i in 0 until players.size()) {
            val p = players.valueAt(i)
            runCatching {
                p.setPlayerView(null as TXCloudVideoView?)
                p.stopPlay(true)
            }
            pool.recycle(p)
        }
        for (i in 0 until seekBinders.size()) seekBinders.valueAt(i).unbind()
        seekBinders.clear()
        players.clear()
        holders.clear()
        lastSources.clear()
        playerViews.clear()
        activePosition = -1
    }

    /**
     * Pauses the page at position and rewinds it to the start, leaving fast forward, so it begins
     * again from 0 when it comes back.
     */
    fun pauseAndRewind(position: Int) {
        stopFastForward(position)
        val p = players.get(position) ?: return
        // Both calls share one runCatching, so if pause throws, the seek to 0 is skipped.
        runCatching { p.pause(); p.seek(0f) }
    }

    /**
     * 释放不在 keepPositions 里的播放器与缓存。
     * - keepPositions：需要保留的 position 集合
     */
    fun releaseExcept(keepPositions: Set<Int>) {
        // Keys are gathered before removal, as in removeKeysAbove, so mutating players does not
        // disturb the walk.
        val toRelease = ArrayList<Int>(players.size())
        for (i in 0 until players.size()) {
            val k = players.keyAt(i)
            if (!keepPositions.contains(k)) toRelease.add(k)
        }
        for (k in toRelease) {
            // Each released position loses its view binding, its stream, its pool slot and every
            // per-position cache except holders, since the view may still be on screen. Example:
            // keep {3,4,5} with players at 2, 3 and 4 releases only 2.
            players.get(k)?.let { p ->
                runCatching { p.setPlayerView(null as TXCloudVideoView?) }  // 先脱离渲染
                runCatching { p.stopPlay(true) }       // 真正释放解码/网络
                pool.recycle(p)                        // ★ 回池：留给下个进入视窗的页复用
            }
            players.remove(k)
            lastSources.remove(k)
            playerViews.remove(k)
            removeOverlayView(k)
            removeProgressTracker(k)
        }
    }



    /**
     * Needs a bound holder. When canPlay refuses, the page is preloaded paused with the pause icon
     * shown instead. A player is taken from the pool if the position has none. A source matching
     * lastSources is resumed; anything else starts fresh. A null tag never matches, so it always
     * goes through attachListenerAndPlay.
     */
    private fun playAt(position: Int) {
        if (position !in items.indices) return
        val holder = holders.get(position) ?: return
        val item = items[position]

        // 播放许可拦截
        if (canPlay != null && !canPlay.invoke(position, item)) {
            prepareAt(position)
            holders.get(position)?.pauseIcon?.visibility = View.VISIBLE
            onPlayBlocked?.invoke(position, item)
            return
        }

        val source = item.toPlaySource()

        var play = players.get(position)
        if (play == null) {
            play = pool.acquire()
            players.put(position, play)
        }
        configurePlayer(play)
        bindPlayerView(position, play, holder.playerView)
        bindProgressTracker(position, play)

        if (source != null && source == lastSources.get(position)) {
            play?.setAutoPlay(true)
            play?.resume()
            // 同源复用时直接恢复播放，也补一次 onPlayStarted（若未触发过）
            notifyPlayStarted(position)
        } else {
            play?.setAutoPlay(true)
            attachListenerAndPlay(position, play, item)
            lastSources.put(position, source)
        }
    }


    /**
     * Codes that start the same one-time backup-signature retry as the error codes.
     */
    private fun isRecoveryEvent(event: Int): Boolean = when (event) {
        2101,
        2106,
        2108
            -> true
        else -> false
    }

    // 只在正在播放页生效
    private fun notifyPlayStarted(position: Int) {
        // Reports only for the active page and only once: playEventFired is cleared when the
        // center changes and set false when a new stream starts. The flag is set even without a
        // listener.
        if (position != activePosition) return
        if (playEventFired.get(position) == true) return
        playEventFired.put(position, true)
        val vid = playListener ?: return
        vid.onPlayStarted(
            position,
            items[position],
            mutableMapOf(
                "index" to items[position].index,
                "total" to items.size,
                "drama_id" to items[position].id
            )
        )
    }


    /**
     * Acquires and binds like playAt, but with autoplay off and without consulting canPlay. A new
     * source is started and then immediately paused and rewound; an already-loaded source is just
     * paused and rewound, so a neighbour always waits at 0.
     */
    private fun prepareAt(position: Int) {
        if (position !in items.indices) return
        val holder = holders.get(position) ?: return
        val item = items[position]
        val source = item.toPlaySource()

        var play = players.get(position)
        if (play == null) {
            play = pool.acquire()
            players.put(position, play)
        }
        configurePlayer(play)
        bindPlayerView(position, play, holder.playerView)
        play?.setAutoPlay(false)
        bindProgressTracker(position, play)  // ★ 预热绑定（只接收数据，不 resume）

        if (source != null && source == lastSources.get(position)) {
            runCatching { play?.pause(); play?.seek(0f) }
        } else {
            attachListenerAndPlay(position, play, item)
            lastSources.put(position, source)
            runCatching { play?.pause(); play?.seek(0f) }
        }
    }


    /**
     * A FileId tag uses the source's toString as its key and a Url tag uses the url; any other
     * source kind has no tag.
     */
    private fun VideoItem.toPlaySource(): PlayTag? = when (val s = this.toVideoSource()) {
        is VideoSource.FileId -> PlayTag("fileId", s.toString())
        is VideoSource.Url -> PlayTag("url", s.url)
        else -> null
    }

    /**
     * Empties the container on every call, so rebinding never stacks overlays. The renderer's view
     * is forced full size and non-clickable so touches reach the player, and it is tracked weakly
     * for removeOverlayView.
     */
    private fun bindOverlay(position: Int, holder: VH) {
        val container = holder.overlayLayout
        var i = container.childCount - 1
        while (i >= 0) {
            val child = container.getChildAt(i)
            container.removeViewAt(i)
            i--
        }
        overlayViews.remove(position)
        val renderer = overlayRenderer ?: return
        val view = renderer.invoke(container, position, items[position]) ?: return
        (view as? View)?.let { v ->
            v.isClickable = false
            v.isFocusable = false
            container.addView(v, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            v.bringToFront()
            overlayViews.put(position, WeakReference(v))
        }
    }

    /**
     * Does nothing if the player already targets this view. A collected weak reference counts as
     * no view. When another view was bound, the player is detached before attaching the new one.
     */
    private fun bindPlayerView(position: Int, p: TXVodPlayer, target: TXCloudVideoView) {
        val ref = playerViews.get(position)
        val cur = ref?.get()
        if (cur === target) return
        if (cur != null) {
            runCatching { p.setPlayerView(null as TXCloudVideoView?) }
        }
        p.setPlayerView(target)
        playerViews.put(position, WeakReference(target))
    }

    /**
     * Looping is off so that a finished clip produces the end event that drives auto-next.
     */
    private fun configurePlayer(p: TXVodPlayer) {
        p.setLoop(false)
        p.setRenderMode(0)
    }

    /**
     * Removes only the view recorded for this position. With no holder it returns before touching
     * overlayViews.
     */
    private fun removeOverlayView(position: Int) {
        val holder = holders.get(position) ?: return
        val container = holder.overlayLayout
        val ref = overlayViews.get(position)
        val view = ref?.get()
        if (view != null) container.removeView(view)
        overlayViews.remove(position)
    }

    /**
     * Performs a linear identity scan and returns -1 when the holder is not stored.
     */
    private fun indexOfHolder(holder: VH): Int {
        for (i in 0 until holders.size()) {
            val k = holders.keyAt(i)
            if (holders.get(k) === holder) return k
        }
        return -1
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun updateTouchListener(holder: VH, position: Int) {
        if (position != activePosition) {
            holder.ffHint?.visibility = View.GONE
            holder.playerView.setOnTouchListener(null)   // 只用 playerView 即可
            return
        }

        var handler = Handler(Looper.getMainLooper())
        var downX = 0f
        var downY = 0f
        var isLongPressed = false

        val touchSlop = ViewConfiguration.get(holder.playerView.context).scaledTouchSlop

        val longPressRunnable = Runnable {
            holder.playerView.parent?.requestDisallowInterceptTouchEvent(true)
            isLongPressed = true
            startFastForward(position)
        }

        holder.playerView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x; downY = event.y
                    isLongPressed = false
                    handler.postDelayed(longPressRunnable, 450)
                    false // 让点击暂停/播放照常生效
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isLongPressed) {
                        val dx = event.x - downX
                        val dy = event.y - downY
                        // Squared distances avoid a square root: with a slop of 8 px the limit is
                        // 64, and a move of (5,7) gives 74, which cancels the pending long press.
                        val dist2 = dx * dx + dy * dy
                        val slop2 = (touchSlop * touchSlop)
                        if (dist2 > slop2) handler.removeCallbacks(longPressRunnable)
                        false
                    } else true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(longPressRunnable)
                    if (isLongPressed) {
                        stopFastForward(position)
                        v.parent?.requestDisallowInterceptTouchEvent(false)
                        isLongPressed = false
                        true
                    } else false // 普通 UP/CANCEL 交给上层 click 链路
                }
                else -> isLongPressed
            }
        }
    }





    @SuppressLint("ClickableViewAccessibility")
    private fun stopFastForward(position: Int) {
        val p = players.get(position) ?: return
        runCatching {
            p.setRate(1.0f)
            fastForwardState.put(position, false)
        }
        holders.get(position)?.ffHint?.post { holders.get(position)?.ffHint?.visibility = View.GONE }
    }

    //  长按时调用，切到 2 倍速
    @SuppressLint("ClickableViewAccessibility")
    private fun startFastForward(position: Int) {
        // Mirrors stopFastForward: it needs a player, and the hint is shown through a post.
        val p = players.get(position) ?: return
        runCatching {
            p.setRate(2.0f)
            fastForwardState.put(position, true)
        }
        holders.get(position)?.ffHint?.post { holders.get(position)?.ffHint?.visibility = View.VISIBLE }
    }

    // ------- 以下为内部工具 -------

    // 删除 maxIndex 之后的所有缓存索引（丢弃）
    private fun discardAbove(maxIndex: Int) {
        removeKeysAbove(holders, maxIndex)
        removeKeysAbove(players, maxIndex)
        removeKeysAbove(lastSources, maxIndex)
        removeKeysAbove(playerViews, maxIndex)
        removeKeysAbove(overlayViews, maxIndex)
        removeKeysAbove(seekBinders, maxIndex)
        removeKeysAbove(fastForwardState, maxIndex)
        removeKeysAbove(playEventFired, maxIndex)

    }

    /**
     * Only FileId sources are started. The listener captures this position and item, and its
     * retried flag is fresh for each stream. playEventFired is reset so this stream can report
     * onPlayStarted once. Example of the end throttle with 800 ms: an end at t=1000 after a
     * request at t=500 is a gap of 500, not over 800, so it is skipped.
     */
    private fun attachListenerAndPlay(position: Int, player: TXVodPlayer, item: VideoItem) {
        when (val src = item.toVideoSource()) {
            is VideoSource.FileId -> {
                val params = src.toPlayInfoParams()
                var retried = false
                playEventFired.put(position, false)
                // PlayListener 只做 UI，不做重试。重试放在这里。
                player.setVodListener(object : ITXVodPlayListener {

                    override fun onPlayEvent(p: TXVodPlayer?, event: Int, param: Bundle?) {
                        when (event) {
                            // —— 准备完成：只收起 loading，不算开始播放 —— //
                            2013 -> holders.get(position)?.loadingIcon?.visibility = View.GONE

                            // —— 开始渲染 —— //
                            2003,
                            2004,
                            2014,
                            2033 -> {
                                holders.get(position)?.let {
                                    it.loadingIcon.visibility = View.GONE
                                    it.pauseIcon.visibility = View.GONE
                                }
                                notifyPlayStarted(position)
                            }

                            // —— 结束 —— //
                            2006 -> {
                                holders.get(position)?.let {
                                    it.loadingIcon.visibility = View.GONE
                                    it.pauseIcon.visibility = View.VISIBLE
                                }
                                if (position == activePosition) {
                                    val now = System.currentTimeMillis()
                                    if (now - lastAutoNextMs > autoNextThrottleMs) {
                                        lastAutoNextMs = now
                                        onRequestNext?.invoke()
                                    }
                                }
                            }

                            // —— 异常 —— //
                            -2307, -2306, -2305, -2304, -2303, -2302, -2301 -> {
                                holders.get(position)?.let {
                                    it.loadingIcon.visibility = View.GONE
                                    it.pauseIcon.visibility = View.VISIBLE
                                }
                            }

                            // —— 缓冲：显示 loading，不触发 onPlayStarted —— //
                            2007,
                            2107,
                            2103,
                            2104,
                            2105
                            -> {
                                holders.get(position)?.loadingIcon?.visibility = View.VISIBLE
                            }
                        }

                        // One-time retry with backupSign
                        if (!retried && isErrorCode(event)) {
                            // At most one retry per listener, triggered by the first error code or
                            // the first of the three codes in isRecoveryEvent. retried is set even
                            // when retryWithSourceUrl finds no backup sign, so no later event
                            // tries again.
                            retryWithSourceUrl(player, item)
                            retried = true
                            return
                        }
                        if (!retried && isRecoveryEvent(event)) {
                            retryWithSourceUrl(player, item)
                            retried = true
                            return
                        }
                    }

                    override fun onNetStatus(p: TXVodPlayer?, bundle: Bundle?) { /* 可在上层转发或埋点 */ }
                })


                player.startVodPlay(params)
            }

            is VideoSource.Url -> {
                // Url 源暂不处理
            }

            else -> {}
        }
    }

    /** error codes list */
    private fun isErrorCode(event: Int): Boolean = when (event) {
        -2307, -2306, -2305, -2304, -2303, -2302, -2301
        -> true

        else -> false
    }


    /**
     * Restarts the same player in place, and the listener already attached keeps receiving its
     * events. It returns without retrying when backupSign is null, empty or equal to psign.
     */
    private fun retryWithSourceUrl(player: TXVodPlayer, item: VideoItem) {
        // 用 backupSign 重试；没有或与原签名相同则不重试
        val sign = item.backupSign?.takeIf { it.isNotEmpty() } ?: return
        if (sign == item.psign) return
        // The copy changes only psign; every other field of the item is kept for the new source.
        val s = item.copy(psign = sign).toVideoSource()
        val params = s?.toPlayInfoParams()
        player.startVodPlay(params) // 新任务立即生效
    }
}

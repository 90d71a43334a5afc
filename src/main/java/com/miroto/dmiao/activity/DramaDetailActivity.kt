package com.miroto.dmiao.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import app.util.AdListenerDelegate
import app.util.DjxManager
import app.util.DramaListenerDelegate
import app.withdraw.DramaDetailFaceScreen
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.miroto.dmiao.R
import com.miroto.dmiao.utils.DJXListenerFactory

/**
 * A DJX drama, episode by episode: the SDK's drama-detail widget in R.layout.drama_activity_detail
 * with the app's face over it (DramaDetailFaceScreen: title, favourite, share, episode picker).
 * Locked episodes go through DJXListenerFactory's unlock listener; the watch timer follows the
 * player through DramaListenerDelegate.
 */
class DramaDetailActivity : FragmentActivity() {
    private var widget: IDJXWidget? = null
    private val currentDrama = mutableStateOf<DJXDrama?>(null)
    private val episode = mutableIntStateOf(1)
    private val isFullScreen = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val drama = pendingDrama
        if (drama == null) {
            finish()
            return
        }
        showing++
        setContentView(R.layout.drama_activity_detail)
        val index = intent.getIntExtra(EXTRA_INDEX, 0).takeIf { it > 0 } ?: drama.index
        currentDrama.value = drama
        episode.intValue = index
        val config = DJXDramaDetailConfig.obtain(
            DjxManager.getUnlockAdMode(),
            DjxManager.getFreeEpisodeCount(index),
            DJXListenerFactory.createUnlockListener(this)
        )
            .listener(DramaListenerDelegate(EpisodeListener(pendingListener)))
            .adListener(AdListenerDelegate())
            .hideLikeButton(true)
            .hideFavorButton(true)
            .hideBottomInfo(true)
        val w = DJXSdk.factory().createDramaDetail(
            DJXWidgetDramaDetailParams.obtain(drama.id, index, config)
                .drama(drama)
                .from(pendingEnterFrom)
                .currentDuration(intent.getIntExtra(EXTRA_PLAY_DURATION, 0))
        )
        widget = w
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, w.fragment).commitNow()
        // over the layout, so the player's view (added to fl_container as the activity starts) lies beneath the face
        addContentView(ComposeView(this).apply {
            setContent {
                DramaDetailFaceScreen(this@DramaDetailActivity, currentDrama.value, episode.intValue.toString(), isFullScreen)
            }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Plays episode n (1-based); a locked one asks the unlock listener first. */
    fun selectEpisode(n: Int) {
        widget?.setCurrentDramaIndex(n)
    }

    override fun onDestroy() {
        if (widget != null) showing--
        widget?.destroy()
        widget = null
        super.onDestroy()
    }

    /** Follows the playing episode for the face, then hands the event on. */
    private inner class EpisodeListener(private val next: IDJXDramaListener?) : IDJXDramaListener() {
        private fun follow(params: Map<String, Any>?) {
            params?.get("index")?.toString()?.toIntOrNull()?.let { episode.intValue = it }
        }

        override fun onDJXPageChange(index: Int, params: Map<String, Any>?) {
            follow(params)
            next?.onDJXPageChange(index, params)
        }

        override fun onDJXVideoPlay(params: Map<String, Any>?) {
            follow(params)
            next?.onDJXVideoPlay(params)
        }

        override fun onDJXRequestFail(code: Int, msg: String?, params: Map<String, Any>?) {
            next?.onDJXRequestFail(code, msg, params)
        }

        override fun onDurationChange(ms: Long) {
            next?.onDurationChange(ms)
        }
    }

    companion object {
        private const val EXTRA_INDEX = "index"
        private const val EXTRA_PLAY_DURATION = "play_duration"
        private var pendingDrama: DJXDrama? = null
        private var pendingListener: IDJXDramaListener? = null
        private var pendingEnterFrom = DJXDramaEnterFrom.DEFAULT
        private var showing = 0

        fun setDrama(drama: DJXDrama?) {
            pendingDrama = drama
        }

        fun setEnterFrom(from: DJXDramaEnterFrom) {
            pendingEnterFrom = from
        }

        /** Whether a drama detail page is open. */
        fun isDetailShowing(context: Context): Boolean = showing > 0

        /**
         * Opens a drama. index: the episode to start from (1-based; 0 = where the user left off);
         * listener: also hears the player; playDuration: ms already played of that episode. The
         * drama goes through the static setters rather than intent extras, and a context that is
         * not an Activity gets FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(
            context: Context,
            drama: DJXDrama?,
            index: Int = 0,
            enterFrom: DJXDramaEnterFrom = DJXDramaEnterFrom.DEFAULT,
            listener: IDJXDramaListener? = null,
            playDuration: Int = 0,
        ) {
            setDrama(drama)
            setEnterFrom(enterFrom)
            pendingListener = listener
            val intent = Intent(context, DramaDetailActivity::class.java)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_PLAY_DURATION, playDuration)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/*
 * Implements Compose's disposal hook so that leaving composition stops the Tencent VOD player and
 * unbinds its view.
 */
package com.miroto.jx.views

import androidx.compose.runtime.DisposableEffectResult
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class TencentVodPlayerDispose: DisposableEffectResult{
    /**
     * This must be assigned before dispose runs, or accessing it throws.
     */
    lateinit var player: TXVodPlayer
    override fun dispose() {
        player.stopPlay(true)
        player.setPlayerView(null as TXCloudVideoView?)
    }
}

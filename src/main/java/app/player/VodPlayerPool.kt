package app.player

import android.content.Context
import com.tencent.rtmp.TXVodPlayer

/**
 * Keeps up to size idle players for reuse. acquire hands out an idle one or a new one; recycle
 * takes back a stopped player, and drops it when size are already idle.
 */
class VodPlayerPool(private val context: Context, private val size: Int) {
    private val idle = ArrayDeque<TXVodPlayer>()

    fun acquire(): TXVodPlayer = idle.removeFirstOrNull() ?: TXVodPlayer(context)

    fun recycle(player: TXVodPlayer) {
        player.setVodListener(null)
        if (idle.size < size && player !in idle) idle.addLast(player)
    }
}

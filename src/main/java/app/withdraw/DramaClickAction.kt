package app.withdraw

import android.content.Context
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.jx.activity.MyJxDramaDetailActivity
import mapper.DramaIdMapper
import app.ads.model.CommonDrama

/**
 * DJXItemView2 的点击跳转
 */
class DramaClickAction(
    private val drama: CommonDrama,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // djxDrama is checked first, so it wins when both are set. When neither is set, the click
        // does nothing.
        when {
            drama.djxDrama != null -> DramaDetailActivity.launcher.start(
                context,
                drama.djxDrama,
                0,
                DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY
            )
            // The jx detail screen takes the id produced by DramaIdMapper rather than jxDrama
            // itself.
            drama.jxDrama != null -> MyJxDramaDetailActivity.launcher.start(
                context,
                DramaIdMapper.map(drama.jxDrama)
            )
        }
    }
}

package app.withdraw

import android.content.Context
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import app.ads.model.CommonDrama
import com.miroto.dmiao.activity.DramaDetailActivity
import com.miroto.jx.activity.MyJxDramaDetailActivity

/**
 * DJXFollowItemView 的点击跳转; the drama lists (square, search, my videos) open a drama through it.
 * DJX dramas open in DramaDetailActivity, Jx dramas in the Jx player with the drama itself.
 */
class DramaClickAction(
    private val drama: CommonDrama,
    private val context: Context,
    private val enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom =
        DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY
) : () -> Unit {
    override fun invoke() {
        // djxDrama is checked first, so it wins when both are set. When neither is set, the click
        // does nothing.
        when {
            drama.djxDrama != null -> DramaDetailActivity.start(context, drama.djxDrama, 0, enterFrom)
            drama.jxDrama != null -> MyJxDramaDetailActivity.launch(context, drama.jxDrama)
        }
    }
}

/*
 * Turns a favourite switch on a drama row into a DJXViewModel call: DJX dramas use toggleDjxDrama
 * with a FavoriteCallback, Jx dramas use toggleJxDrama with a HistoryCallback, and both get the
 * page's shared refreshFlags map.
 */
package app.withdraw

import com.miroto.dmiao.viewmodel.DJXViewModel
import app.ads.model.CommonDrama

/**
 * DJXFollowItemView 的 (Boolean) -> Unit 切换回调
 */
class DramaToggleAction(
    private val drama: CommonDrama,
    private val viewModel: DJXViewModel,
    private val tabIndex: Int,
    private val refreshFlags: MutableMap<Int, Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // A drama with neither field set does nothing.
        when {
            drama.djxDrama != null -> viewModel.toggleDjxDrama(
                drama.id, drama.index, isChecked,
                FavoriteCallback(tabIndex, refreshFlags)
            )
            drama.jxDrama != null -> viewModel.toggleJxDrama(
                drama.id, drama.index, isChecked,
                HistoryCallback(tabIndex, refreshFlags)
            )
        }
    }
}

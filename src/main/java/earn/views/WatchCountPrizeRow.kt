/*
 * Adds one lazy list item per prize of the task, each drawn as a progress step with its scaled
 * price, its received state and a highlight flag.
 */
package earn.views

import androidx.compose.foundation.lazy.LazyListScope
import app.util.scaleToInt
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo

class WatchCountPrizeRow(private val earnCenterTaskInfo: EarnCenterTaskInfo) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val prizes : List<CommonPrizeInfo> =
            earnCenterTaskInfo.prizeResult.commonPrizeInfoList
        // 未领取的奖励按 data 排序取前三，其中价格最高者被标记
        val highlightedPrize = prizes.filter { !it.isReceived }
            .sortedWith { o1, o2 -> compareValues(o1.data, o2.data) }
            .take(3).maxByOrNull { it.price }
        val highlightedData = highlightedPrize?.data

        scope.items(prizes.size) { index ->
            val currentItem = prizes[index]
            // The highlight matches on data, so several unreceived prizes sharing that value are
            // all highlighted. For example, unreceived data 5, 10, 15, 20 with prices 1, 3, 2, 9
            // picks data 10.
            showTaskProgressBar(
                currentItem.data,
                currentItem.price.scaleToInt(),
                currentItem.isReceived.not() && (highlightedData != null && currentItem.data == highlightedData),
                currentItem.isReceived
            )
        }
    }
}

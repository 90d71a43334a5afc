package earn.views

import androidx.compose.foundation.lazy.LazyListScope
import app.util.scaleToInt
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo

class WatchVideoPrizeRow(
    private val earnCenterTaskInfo: List<CommonPrizeInfo>,
    private val breakValue: Int,
) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The total covers every prize in the list, including those past breakValue.
        var total = 0.0
        earnCenterTaskInfo.forEach {
            total += it.price
        }
        // A breakValue larger than the list size makes the index lookup throw.
        scope.items(breakValue) { index ->
            val currentItem = earnCenterTaskInfo[index]
            setCoinsVisible(
                currentItem.price.scaleToInt(),
                total.scaleToInt(),
                currentItem.isReceived
            )
        }
    }
}

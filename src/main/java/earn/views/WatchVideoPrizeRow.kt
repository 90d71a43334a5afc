package earn.views

import androidx.compose.foundation.lazy.LazyListScope
import app.util.scaleToInt
import com.miroto.newapi.cashback.gen.models.CommonPrizeInfo

class WatchVideoPrizeRow(
    private val prizes: List<CommonPrizeInfo>,
    private val shownCount: Int,
) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The total covers every prize in the list, including those past shownCount.
        var total = 0.0
        prizes.forEach {
            total += it.price
        }
        // A shownCount larger than the list size makes the index lookup throw.
        scope.items(shownCount) { index ->
            val currentItem = prizes[index]
            showRedPacketItem(
                currentItem.price.scaleToInt(),
                total.scaleToInt(),
                currentItem.isReceived
            )
        }
    }
}

/*
 * Fills a lazy list with one chip item per withdraw option. A single WithdrawChipItem built on
 * each call renders every index; the items carry no keys, and all of them share one content type.
 */
package app.withdraw

import androidx.compose.foundation.lazy.LazyListScope
import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo

internal class WithdrawChipRow(
    private val list: List<Pair<Boolean, WithdrawThresholdInfo>>,
    private val onClick: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val chip = WithdrawChipItem(list, onClick)
        scope.items(
            count = list.size,
            key = null,
            contentType = ItemContentTypeFunction(list),
            itemContent = { index -> chip(this, index) }
        )
    }
}

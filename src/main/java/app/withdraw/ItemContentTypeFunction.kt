package app.withdraw

import com.miroto.newapi.cashback.gen.models.WithdrawThresholdInfo

internal class ItemContentTypeFunction(
    private val list: List<Pair<Boolean, WithdrawThresholdInfo>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing first makes an out-of-range index throw; every valid index shares one content
        // type.
        list[index]
        // Every item shares the same content type
        return null
    }
}

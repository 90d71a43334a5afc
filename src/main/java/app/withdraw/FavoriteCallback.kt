/*
 * Given true, flags the other tab for refresh: tab 0 sets key 1, and any other index sets key 0.
 */
package app.withdraw

class FavoriteCallback(
    private val tabIndex: Int,
    private val refreshFlags: MutableMap<Int, Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // 成功时标记另一个 tab 需要刷新
        if (isChecked) refreshFlags[if (tabIndex == 0) 1 else 0] = true
    }
}

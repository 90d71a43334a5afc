/*
 * Adapts an index callback into a no-argument action bound to one index.
 */
package app.withdraw

internal class ClickIndexAction(
    private val onClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onClick(index)
    }
}

/*
 * Forwards each invocation, unchanged, to the wrapped function.
 */
package app.withdraw

class DelegateAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}

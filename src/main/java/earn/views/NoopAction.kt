/*
 * Private singleton function object whose invoke does nothing and returns Unit.
 */
package earn.views

private object NoopAction : () -> Unit {
    override fun invoke() = Unit
}

package app.flow.shared

import app.flow.FlowCollector
import app.flow.context.ThreadContextHelper
import app.flow.probe.CoroutineSuspendProbe
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Invokes [block] with [value] in [context] without dispatching,
 * updating the thread context for the duration of the call.
 */
internal suspend fun <T, V> withContextUndispatched(
    context: CoroutineContext,
    value: V,
    countOrElement: Any? = ThreadContextHelper.threadContextElements(context),
    block: suspend (V) -> T,
): T {
    // The block runs in the caller's frame with no dispatcher involved.
    return suspendCoroutineUninterceptedOrReturn { cont ->
        val oldValue = ThreadContextHelper.updateThreadContext(context, countOrElement)
        try {
            // The block sees context as its coroutine context, while its result still resumes
            // cont.
            val unintercepted = ContextContinuation(cont, context)
            block.startCoroutineUninterceptedOrReturn(value, unintercepted)
        } finally {
            ThreadContextHelper.restoreThreadContext(context, oldValue)
        }.also {
            // The probe is notified only when the block actually suspended.
            if (it === COROUTINE_SUSPENDED) {
                CoroutineSuspendProbe.probeCoroutineSuspended(cont)
            }
        }
    }
}

/**
 * Returns this collector unchanged if it is a [ChannelFlow] or [FusibleFlow];
 * otherwise wraps it together with [context].
 */
internal fun <T> FlowCollector<T>.ensureContextPreserved(context: CoroutineContext): FlowCollector<T> {
    return when (this) {
        is ChannelFlow<*> -> this
        is FusibleFlow<*> -> this
        else -> ContextPreservingFlow(this, context)
    }
}

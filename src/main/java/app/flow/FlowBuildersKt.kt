/*
 * Provides two coroutine channel helpers: awaitClose parks a producer until its channel closes and
 * then runs a cleanup block, and produce builds a Channel, wraps it in a ProducerCoroutine and
 * returns that coroutine as the ReceiveChannel. awaitClose is meant to be called inside a produce
 * block, because it checks that the current Job is the producer scope itself.
 */
package app.flow

import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * 挂起直到通道关闭；无论正常返回还是因取消而抛出异常，最后都会执行 block()。
 */
suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    // The check compares by identity, and a ProducerCoroutine is both the Job and the
    // ProducerScope, so a call from any other coroutine throws IllegalStateException.
    check(coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose {
                cont.resume(Unit)
            }
        }
    } finally {
        // block runs both when the close handler resumes and when cancellation aborts the
        // suspension.
        block()
    }
}

fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: CompletionHandler? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit,
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)
    // The scope's own context is merged with the given context to form the producer's context.
    val newContext = newCoroutineContext(context)
    val coroutine = ProducerCoroutine(newContext, channel)
    if (onCompletion != null) coroutine.invokeOnCompletion(onCompletion)
    // The coroutine is passed as the receiver, so block runs with the ProducerCoroutine as its
    // ProducerScope.
    coroutine.start(start, coroutine, block)
    return coroutine
}

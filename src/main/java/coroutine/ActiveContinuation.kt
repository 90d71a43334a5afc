package coroutine

import kotlinx.coroutines.CancellableContinuation

/** suspendCancellableCoroutine 交给回调的续体 */
typealias ActiveContinuation<T> = CancellableContinuation<T>

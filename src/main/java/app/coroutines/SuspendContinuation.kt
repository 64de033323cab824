package app.coroutines

import app.cancellable.CancellableContinuation
import app.continuation.Continuation2
import app.dispatch.CoroutineSingletons2
import app.dispatch.DispatchedContinuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

/**
 * The context is kept apart from completion so a caller can pass one explicitly; reading context
 * throws when neither supplied one.
 */
abstract class SuspendContinuation(completion: Continuation2<Any?>?, val _context: CoroutineContext?) :
    BaseContinuation(completion) {
    @Transient
    @JvmField
    var intercepted: Continuation2<Any?>? = null

    constructor(completion: Continuation2<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // There is nothing to release when nothing was intercepted or when interception returned
        // this object itself.
        if (intercepted != null && intercepted !== this) {
            // fails when the context carries no interceptor
            context[ContinuationInterceptor]!!
            val dispatched = intercepted as DispatchedContinuation<*>
            // wait while the reusable continuation is claimed
            while (DispatchedContinuation.reusableContinuationUpdater.get(dispatched) === CoroutineSingletons2.REUSABLE_CLAIMED) {
            }
            val state = DispatchedContinuation.reusableContinuationUpdater.get(dispatched)
            (state as? CancellableContinuation<*>)?.release()
        }
        // This is set even when nothing was released.
        this.intercepted = ContinuationState.RELEASED
    }
}

/*
 * Suspendable continuation base that keeps a fixed coroutine context and holds its intercepted
 * continuation in a field. releaseIntercepted hands back any claimed reusable cancellable
 * continuation and then marks the field as released.
 */
package app.coroutines

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.REUSABLE_CLAIMED
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Transient

abstract class SuspendContinuation(completion: Continuation<Any?>?, val _context: CoroutineContext?) :
    BaseContinuation(completion) {
    @Transient
    @JvmField
    var intercepted: Continuation<Any?>? = null

    /**
     * Takes the context from completion, so a null completion leaves _context null.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    /**
     * Throws NullPointerException when _context is null.
     */
    override val context: CoroutineContext
        get() = _context!!

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            // fails when the context carries no interceptor
            context[ContinuationInterceptor]!!
            val dispatched = intercepted as DispatchedContinuation<*>
            // wait while the reusable continuation is claimed
            while (DispatchedContinuation.reusableContinuationUpdater.get(dispatched) === REUSABLE_CLAIMED) {
            }
            val state = DispatchedContinuation.reusableContinuationUpdater.get(dispatched)
            (state as? CancellableContinuationImpl<*>)?.release()
        }
        // Runs even when intercepted was null or this, so the field always ends as RELEASED.
        this.intercepted = ContinuationState.RELEASED
    }
}

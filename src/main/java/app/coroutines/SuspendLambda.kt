/*
 * Suspend lambda base that records its arity and prints as a lambda when it has no completion,
 * otherwise as a continuation.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class SuspendLambda : SuspendContinuation, FunctionBase<Any?> {
    final override val arity: Int

    constructor(arity: Int, completion: Continuation<Any?>?) : super(completion) {
        this.arity = arity
    }

    /**
     * A null completion marks a plain lambda instance.
     */
    final override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}

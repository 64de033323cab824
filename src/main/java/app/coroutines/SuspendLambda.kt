package app.coroutines

import app.continuation.Continuation2
import app.functions.FunctionBase
import app.functions.LambdaRenderer

abstract class SuspendLambda : SuspendContinuation, FunctionBase<Any?> {
    final override val arity: Int

    /**
     * Arity is fixed at construction; completion may be null when this object is only the lambda
     * itself.
     */
    constructor(arity: Int, completion: Continuation2<Any?>?) : super(completion) {
        this.arity = arity
    }

    final override fun toString(): String =
        if (completion == null)
            LambdaRenderer.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}

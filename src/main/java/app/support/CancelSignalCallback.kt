/*
 * One-argument callback that builds a kind-0 DeferredTask from its executor and callback. It runs
 * that task only while the cancellation signal is not cancelled.
 */
package app.support

import android.os.CancellationSignal
import kotlin.jvm.internal.Lambda
import app.results.ResultCallback
import java.util.concurrent.Executor

class CancelSignalCallback : Lambda<Unit>, (Void?) -> Unit {
    val obj: CancellationSignal

    val executor: Executor?
    val callback: ResultCallback<Any>?

    constructor(signal: CancellationSignal, executor: Executor?, callback: ResultCallback<Any>?) : super(1) {
        this.obj = signal
        this.executor = executor
        this.callback = callback
    }

    /**
     * The Void argument is ignored.
     */
    override fun invoke(value: Void?) {
        // The task is built even when the signal turns out cancelled.
        val task = DeferredTask(0, executor, callback)
        // the callback only runs when the signal has not been cancelled
        if (!CredentialProviderCompanion.isCancelled(obj)) {
            task.invoke()
        }
    }
}

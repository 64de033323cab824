package com.dralaro.symbolablibrary.utils

import bolts.TaskCompletionSource
import com.google.android.gms.tasks.Task

/**
 * Hands the outcome of a Play services task to a Bolts task: its result, its exception, or its
 * cancellation.
 */
fun <TResult> Task<TResult>.toBoltsTask(): bolts.Task<TResult> {
    val completionSource = TaskCompletionSource<TResult>()
    addOnCompleteListener { task -> bridgeTaskResult(completionSource, task) }
    return completionSource.task
}

/** Completes the Bolts source with the finished Play services task's outcome. */
fun <TResult> bridgeTaskResult(completionSource: TaskCompletionSource<TResult>, task: Task<TResult>): Any? {
    when {
        task.isCanceled -> completionSource.setCancelled()
        task.isSuccessful -> completionSource.setResult(task.result)
        else -> completionSource.setError(task.exception)
    }
    return null
}

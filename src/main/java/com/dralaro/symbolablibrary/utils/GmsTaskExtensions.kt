package com.dralaro.symbolablibrary.utils

import bolts.TaskCompletionSource
import com.google.android.gms.tasks.Task

/**
 * Hands the outcome of a Play services task to a Bolts task: its result, its exception, or its
 * cancellation.
 */
fun <TResult> Task<TResult>.toBoltsTask(): bolts.Task<TResult> {
    val completionSource = TaskCompletionSource<TResult>()
    addOnCompleteListener { task ->
        when {
            task.isCanceled -> completionSource.setCancelled()
            task.isSuccessful -> completionSource.setResult(task.result)
            else -> completionSource.setError(task.exception)
        }
    }
    return completionSource.task
}

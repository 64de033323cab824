/*
 * Executor-first overloads of Bolts continueWith and onSuccess that take a plain Kotlin function,
 * wrapping it and the executor into the Continuation and Executor forms Bolts expects.
 */
package com.dralaro.symbolablibrary.utils

import bolts.Task
import java.util.concurrent.Executor

/**
 * Runs the continuation whether this task succeeded, failed or was cancelled; its return value
 * becomes the new task's result.
 */
fun <TResult, TContinuationResult> Task<TResult>.continueWith(executor: Executor, continuation: (Task<TResult>) -> TContinuationResult): Task<TContinuationResult> {
    // Member functions win over extensions, so this resolves to Bolts' own continueWith rather
    // than calling itself.
    return this.continueWith({ continuation(it) }, { executor.execute(it) })
}

fun <TResult, TContinuationResult> Task<TResult>.onSuccess(executor: Executor, continuation: (Task<TResult>) -> TContinuationResult): Task<TContinuationResult> {
    // Continues only when this task succeeded
    return this.onSuccess({ task: Task<TResult> -> continuation(task) }, { executor.execute(it) })
}

// The continuation and executor bodies that TaskContinuation and TaskExecutor run.
fun continueWithResult(continuation: (Task<Any?>) -> Any?, task: Task<Any?>): Any? = continuation(task)

fun continueWithTask(continuation: (Task<Any?>) -> Any?, task: Task<Any?>): Any? = continuation(task)

/**
 * Both runnable helpers hand the runnable straight to the executor, so thread choice rests
 * entirely with that executor.
 */
fun runOnExecutor(runnable: Runnable, executor: Executor) = executor.execute(runnable)

fun postToExecutor(runnable: Runnable, executor: Executor) = executor.execute(runnable)

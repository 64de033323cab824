package com.dralaro.symbolablibrary.utils

import g2.i_2
import g2.m_2
import java.util.concurrent.Executor

/**
 * Wraps a Kotlin lambda and an Executor into the task's continuation call. The continuation's
 * result becomes the returned task.
 */
fun <TResult, TContinuationResult> m_2<TResult>.continueWith(executor: Executor, continuation: (m_2<TResult>) -> TContinuationResult): m_2<TContinuationResult> {
    return this.b({ continuation(it) }, { executor.execute(it) })
}

fun <TResult, TContinuationResult> m_2<TResult>.onSuccess(executor: Executor, continuation: (m_2<TResult>) -> TContinuationResult): m_2<TContinuationResult> {
    // Continues only when this task succeeded
    return this.c(i_2(0, { task: m_2<TResult> -> continuation(task) }), { executor.execute(it) })
}

/*
 * Zero-argument lambda whose kind picks a job. It can post a sign-out failure or a result to a
 * callback on an executor, run a fragment effect on a ViewGroup, or clean a certificate chain. The
 * three fields are reused with a different type for each kind, and the secondary constructor fixes
 * kind 1.
 */
package app.support

import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.n_2
import app.actions.ActionRunnable
import kotlin.jvm.internal.Lambda
import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import app.results.ResultCallback
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.concurrent.Executor

/**
 * executor and argument hold other types depending on kind: a ViewGroup, a certificate list or a
 * Handshake.
 */
class ResultSupplier : Lambda<Any?>, () -> Any? {
    /**
     * Chooses the branch in invoke; any value other than 0 to 3 takes the else branch.
     */
    val kind: Int
    val subject: Any?
    val executor: Any?
    val argument: Any?

    constructor(subject: Any?, executor: Any?, argument: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.subject = subject
        this.executor = executor
        this.argument = argument
    }

    /**
     * Builds a kind-1 supplier that passes subject to the callback through the executor.
     */
    constructor(executor: Executor, callback: ResultCallback<Any>, subject: Any?) : super(0) {
        this.kind = 1
        this.executor = executor
        this.argument = callback
        this.subject = subject
    }

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val exception = subject as Exception
            // The exception is logged before the callback is posted, so the warning appears even
            // when the executor never runs the task.
            Log.w("PlayServicesImpl", "During clear credential sign out failed with " + exception)
            val runnable = ActionRunnable(14, argument as ResultCallback<*>, exception)
            (executor as Executor).execute(runnable)
            Unit
        }
        1 -> {
            val runnable = ActionRunnable(15, argument as ResultCallback<*>, subject)
            (executor as Executor).execute(runnable)
            Unit
        }
        2 -> {
            (subject as n_2).f.e(executor as ViewGroup, argument)
            Unit
        }
        3 -> {
            // With no cleaner, or when clean returns null, the unchanged chain is used, and
            // argument is the hostname.
            val chainCleaner = (subject as CertificatePinner).certificateChainCleaner
            @Suppress("UNCHECKED_CAST")
            var certificates = executor as List<Certificate>
            if (chainCleaner != null) {
                val cleaned = chainCleaner.clean(certificates, argument as String)
                if (cleaned != null) {
                    certificates = cleaned
                }
            }
            // Each certificate must be an X509Certificate, or the cast throws.
            certificates.map { it as X509Certificate }
        }
        else -> {
            // Unlike kind 3, a missing cleaner throws here, and the hostname comes from the
            // address URL.
            val chainCleaner = (subject as CertificatePinner).certificateChainCleaner!!
            val certificates = (executor as Handshake).peerCertificates
            chainCleaner.clean(certificates, (argument as Address).url.host)
        }
    }
}

// Stand-in for androidx.credentials' CredentialManager (androidx.credentials:credentials) backed by
// Play services on a device with no account: a request finds no credential and fails with
// NoCredentialException on the caller's executor. Only a test's own call (setTestCredential) puts a
// credential on the device; a request that asks for its type then gets it.
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.annotation.VisibleForTesting
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import java.util.concurrent.Executor

interface CredentialManager {

    fun getCredentialAsync(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    )

    companion object {
        @Volatile
        private var testCredential: Credential? = null

        @JvmStatic
        fun create(context: Context): CredentialManager = DeviceCredentialManager

        /**
         * Test-only: the credential that the device holds from now on (null: none). The app never
         * calls this.
         */
        @VisibleForTesting
        @JvmStatic
        fun setTestCredential(credential: Credential?) {
            testCredential = credential
        }

        private object DeviceCredentialManager : CredentialManager {
            override fun getCredentialAsync(
                context: Context,
                request: GetCredentialRequest,
                cancellationSignal: CancellationSignal?,
                executor: Executor,
                callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
            ) {
                val credential = testCredential?.takeIf { held -> request.credentialOptions.any { it.type == held.type } }
                executor.execute {
                    when {
                        cancellationSignal?.isCanceled == true ->
                            callback.onError(GetCredentialCancellationException("The request was cancelled."))
                        credential != null -> callback.onResult(GetCredentialResponse(credential))
                        else -> callback.onError(NoCredentialException("No credentials available"))
                    }
                }
            }
        }
    }
}

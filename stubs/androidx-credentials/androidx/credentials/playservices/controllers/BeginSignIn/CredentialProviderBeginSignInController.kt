// Stand-in for androidx.credentials' CredentialProviderBeginSignInController (credentials-play-services-auth): the controller of
// the one-tap sign-in flow, holding the executor and callback a request's outcome is delivered through.
package androidx.credentials.playservices.controllers.BeginSignIn

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

class CredentialProviderBeginSignInController(
    private val executor: Executor,
    private val callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
) {
    fun executor(): Executor = executor

    fun resultCallback(): CredentialManagerCallback<GetCredentialResponse, GetCredentialException> = callback
}

// Stand-in for androidx.credentials' CredentialProviderGetSignInIntentController (credentials-play-services-auth): the controller of
// the sign-in-intent flow, holding the executor and callback a request's outcome is delivered through.
package androidx.credentials.playservices.controllers.GetSignInIntent

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

class CredentialProviderGetSignInIntentController(
    private val executor: Executor,
    private val callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
) {
    fun executor(): Executor = executor

    fun resultCallback(): CredentialManagerCallback<GetCredentialResponse, GetCredentialException> = callback
}

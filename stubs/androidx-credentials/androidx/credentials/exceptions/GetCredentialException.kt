// Stand-in for androidx.credentials' get-credential exceptions (androidx.credentials:credentials).
package androidx.credentials.exceptions

abstract class GetCredentialException(val type: String, val errorMessage: CharSequence? = null) :
    Exception(errorMessage?.toString())

/** The user closed the account selector. */
class GetCredentialCancellationException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException(TYPE_GET_CREDENTIAL_CANCELLATION_EXCEPTION, errorMessage) {
    companion object {
        const val TYPE_GET_CREDENTIAL_CANCELLATION_EXCEPTION =
            "android.credentials.GetCredentialException.TYPE_USER_CANCELED"
    }
}

/** No credential of the kinds asked for is on the device. */
class NoCredentialException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException(TYPE_FRAMEWORK_TYPE_NO_CREDENTIAL, errorMessage) {
    companion object {
        const val TYPE_FRAMEWORK_TYPE_NO_CREDENTIAL = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL"
    }
}

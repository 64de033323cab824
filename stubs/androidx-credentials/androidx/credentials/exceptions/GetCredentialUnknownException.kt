// Stand-in for androidx.credentials' GetCredentialUnknownException (androidx.credentials:credentials).
package androidx.credentials.exceptions

/** A get-credential request failed for a reason the provider could not name. */
class GetCredentialUnknownException @JvmOverloads constructor(errorMessage: CharSequence? = null) :
    GetCredentialException(TYPE_GET_CREDENTIAL_UNKNOWN_EXCEPTION, errorMessage) {
    companion object {
        const val TYPE_GET_CREDENTIAL_UNKNOWN_EXCEPTION =
            "android.credentials.GetCredentialException.TYPE_UNKNOWN"
    }
}

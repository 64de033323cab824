// Stand-in for androidx.credentials' request and response (androidx.credentials:credentials).
package androidx.credentials

class GetCredentialRequest @JvmOverloads constructor(
    val credentialOptions: List<CredentialOption>,
    val origin: String? = null,
    val preferImmediatelyAvailableCredentials: Boolean = false
) {
    init {
        require(credentialOptions.isNotEmpty()) { "credentialOptions should not be empty" }
    }
}

class GetCredentialResponse(val credential: Credential)

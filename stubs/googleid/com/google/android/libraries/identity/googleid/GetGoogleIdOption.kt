// Stand-in for Google Identity's GetGoogleIdOption (com.google.android.libraries.identity.googleid:googleid):
// asks the Credential Manager for a Google ID token.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption

class GetGoogleIdOption private constructor(
    val serverClientId: String,
    val nonce: String?,
    val filterByAuthorizedAccounts: Boolean,
    val autoSelectEnabled: Boolean,
    requestData: Bundle
) : CredentialOption(
    GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData, requestData, true, autoSelectEnabled
) {

    /**
     * This builder has no setters for the nonce or auto-select, so the nonce stays null and
     * auto-select stays off; the library's builder can set both.
     */
    class Builder {
        private var serverClientId: String = ""
        private var nonce: String? = null
        private var filterByAuthorizedAccounts = true
        private var autoSelectEnabled = false

        fun setServerClientId(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun setFilterByAuthorizedAccounts(filterByAuthorizedAccounts: Boolean): Builder =
            apply { this.filterByAuthorizedAccounts = filterByAuthorizedAccounts }

        fun build(): GetGoogleIdOption {
            require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
            val data = Bundle().apply {
                putString(BUNDLE_KEY_SERVER_CLIENT_ID, serverClientId)
                putString(BUNDLE_KEY_NONCE, nonce)
                putBoolean(BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS, filterByAuthorizedAccounts)
            }
            return GetGoogleIdOption(serverClientId, nonce, filterByAuthorizedAccounts, autoSelectEnabled, data)
        }
    }

    companion object {
        private const val BUNDLE_KEY_SERVER_CLIENT_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID"
        private const val BUNDLE_KEY_NONCE = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_NONCE"
        private const val BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS =
            "com.google.android.libraries.identity.googleid.BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS"
    }
}

// Stand-in for androidx.credentials (androidx.credentials:credentials): the credential types a
// sign-in answers with.
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)

/**
 * androidx rejects an empty password with IllegalArgumentException; this stub accepts it.
 */
class PasswordCredential(val id: String, val password: String) :
    Credential(TYPE_PASSWORD_CREDENTIAL, Bundle().apply {
        putString(BUNDLE_KEY_ID, id)
        putString(BUNDLE_KEY_PASSWORD, password)
    }) {
    companion object {
        const val TYPE_PASSWORD_CREDENTIAL = "android.credentials.TYPE_PASSWORD_CREDENTIAL"
        const val BUNDLE_KEY_ID = "androidx.credentials.BUNDLE_KEY_ID"
        const val BUNDLE_KEY_PASSWORD = "androidx.credentials.BUNDLE_KEY_PASSWORD"
    }
}

/**
 * androidx rejects an empty response JSON; this stub accepts it.
 */
class PublicKeyCredential(val authenticationResponseJson: String) :
    Credential(TYPE_PUBLIC_KEY_CREDENTIAL, Bundle().apply {
        putString(BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON, authenticationResponseJson)
    }) {
    companion object {
        const val TYPE_PUBLIC_KEY_CREDENTIAL = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL"
        const val BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON =
            "androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"
    }
}

open class CustomCredential(type: String, data: Bundle) : Credential(type, data) {
    init {
        require(type.isNotEmpty()) { "type should not be empty" }
    }
}

// Stand-in for Google Identity's GoogleIdTokenCredential (com.google.android.libraries.identity.googleid:googleid):
// a Google account's ID token, carried in a custom credential's data bundle.
package com.google.android.libraries.identity.googleid

import android.net.Uri
import android.os.Bundle
import androidx.credentials.CustomCredential

class GoogleIdTokenCredential private constructor(
    val id: String,
    val idToken: String,
    val displayName: String?,
    val familyName: String?,
    val givenName: String?,
    val profilePictureUri: Uri?
) : CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName, familyName, givenName, profilePictureUri)) {

    /**
     * Family name, given name and picture have no setters here, so a built credential always has
     * them null; the library's builder sets them, and a phone number too.
     */
    class Builder {
        private var id = ""
        private var idToken = ""
        private var displayName: String? = null
        private var familyName: String? = null
        private var givenName: String? = null
        private var profilePictureUri: Uri? = null

        fun setId(id: String): Builder = apply { this.id = id }
        fun setIdToken(idToken: String): Builder = apply { this.idToken = idToken }
        fun setDisplayName(displayName: String?): Builder = apply { this.displayName = displayName }

        fun build(): GoogleIdTokenCredential {
            require(id.isNotEmpty()) { "id should not be empty" }
            require(idToken.isNotEmpty()) { "idToken should not be empty" }
            return GoogleIdTokenCredential(id, idToken, displayName, familyName, givenName, profilePictureUri)
        }
    }

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        private const val PREFIX = "com.google.android.libraries.identity.googleid."
        private const val KEY_ID = PREFIX + "BUNDLE_KEY_ID"
        private const val KEY_ID_TOKEN = PREFIX + "BUNDLE_KEY_ID_TOKEN"
        private const val KEY_DISPLAY_NAME = PREFIX + "BUNDLE_KEY_DISPLAY_NAME"
        private const val KEY_FAMILY_NAME = PREFIX + "BUNDLE_KEY_FAMILY_NAME"
        private const val KEY_GIVEN_NAME = PREFIX + "BUNDLE_KEY_GIVEN_NAME"
        private const val KEY_PROFILE_PICTURE_URI = PREFIX + "BUNDLE_KEY_PROFILE_PICTURE_URI"

        private fun toBundle(
            id: String, idToken: String, displayName: String?, familyName: String?, givenName: String?, picture: Uri?
        ) = Bundle().apply {
            putString(KEY_ID, id)
            putString(KEY_ID_TOKEN, idToken)
            putString(KEY_DISPLAY_NAME, displayName)
            putString(KEY_FAMILY_NAME, familyName)
            putString(KEY_GIVEN_NAME, givenName)
            putParcelable(KEY_PROFILE_PICTURE_URI, picture)
        }

        /** Reads the credential back from a custom credential's data. */
        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString(KEY_ID)
            val idToken = data.getString(KEY_ID_TOKEN)
            if (id.isNullOrEmpty() || idToken.isNullOrEmpty()) {
                throw GoogleIdTokenParsingException(IllegalArgumentException("The bundle holds no Google ID token"))
            }
            @Suppress("DEPRECATION")
            return GoogleIdTokenCredential(
                id, idToken,
                data.getString(KEY_DISPLAY_NAME),
                data.getString(KEY_FAMILY_NAME),
                data.getString(KEY_GIVEN_NAME),
                data.getParcelable(KEY_PROFILE_PICTURE_URI)
            )
        }
    }
}

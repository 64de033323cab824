// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core).
package com.facebook

class AccessToken(
    val token: String,
    val applicationId: String,
    val userId: String,
    val permissions: Set<String>
) {
    override fun toString(): String = "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:$permissions}"

    interface AccessTokenRefreshCallback {
        fun OnTokenRefreshed(accessToken: AccessToken?)
        fun OnTokenRefreshFailed(exception: FacebookException?)
    }

    companion object {
        @Volatile
        private var current: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = current

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            // Kept in memory only here; the SDK also persists and broadcasts it.
            current = accessToken
        }
    }
}

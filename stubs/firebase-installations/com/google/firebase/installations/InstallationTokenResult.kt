// Stand-in for Firebase Installations' InstallationTokenResult: an installation's auth token.
package com.google.firebase.installations

class InstallationTokenResult(private val token: String, val tokenExpirationTimestamp: Long) {
    fun getToken(): String = token
}

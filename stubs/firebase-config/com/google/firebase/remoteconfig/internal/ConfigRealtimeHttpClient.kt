// Stand-in for Firebase Remote Config's ConfigRealtimeHttpClient (firebase-config internal): the
// stream connection that tells of config updates. The device has no Firebase project, so no
// realtime address is known and none is built.
package com.google.firebase.remoteconfig.internal

import java.net.HttpURLConnection

class ConfigRealtimeHttpClient(@JvmField val namespace: String) {
    /** The realtime endpoint for the namespace; empty, as no project is configured. */
    fun getRealtimeURL(namespace: String): String = ""

    fun setRequestParams(httpURLConnection: HttpURLConnection, installationId: String?, installationAuthToken: String) {
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("X-Goog-Firebase-Installations-Auth", installationAuthToken)
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setDoOutput(true)
        if (installationId != null) httpURLConnection.setRequestProperty("X-Goog-Installation-Id", installationId)
    }
}

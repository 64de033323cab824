// Stand-in for the AppsFlyer SDK's AFLogger (com.appsflyer:af-android-sdk): the SDK's log, which
// hands each line to the clients registered for it. The stand-in SDK writes its lines to the
// device log instead, so registered clients hear nothing.
package com.appsflyer

object AFLogger {
    private val clients = mutableListOf<(String) -> Unit>()

    @JvmStatic
    fun registerClient(client: (String) -> Unit) {
        synchronized(clients) { clients.add(client) }
    }
}

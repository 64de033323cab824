// Stand-in for Firebase Remote Config's ConfigFetchHandler (firebase-config internal): the answer to
// a fetch. No config server is reachable here, so a fetch never gets one.
package com.google.firebase.remoteconfig.internal

import java.util.Date

class ConfigFetchHandler {
    /** The outcome of one fetch: when, whether the server had new values, and the values. */
    class FetchResponse(val fetchTime: Date, val status: Int, val fetchedConfigs: ConfigContainer?)
}

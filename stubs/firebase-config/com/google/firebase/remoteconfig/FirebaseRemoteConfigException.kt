// Stand-in for Firebase Remote Config's FirebaseRemoteConfigException (firebase-config).
package com.google.firebase.remoteconfig

open class FirebaseRemoteConfigException(detailMessage: String, cause: Throwable? = null) :
    Exception(detailMessage, cause)

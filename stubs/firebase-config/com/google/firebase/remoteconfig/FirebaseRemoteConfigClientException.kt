// Stand-in for Firebase Remote Config's FirebaseRemoteConfigClientException (firebase-config): a
// failure on the device's side of a config request.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigClientException(detailMessage: String, cause: Throwable?) :
    FirebaseRemoteConfigException(detailMessage, cause)

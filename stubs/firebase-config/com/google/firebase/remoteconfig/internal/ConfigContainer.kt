// Stand-in for Firebase Remote Config's ConfigContainer (firebase-config internal): one set of
// config values and the time it was fetched.
package com.google.firebase.remoteconfig.internal

import java.util.Date

class ConfigContainer(val configs: Map<String, String>, val fetchTime: Date)

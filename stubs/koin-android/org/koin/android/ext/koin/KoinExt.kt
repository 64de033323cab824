// Stand-in for koin-android's KoinApplication extensions (koin-android is an AAR whose AndroidX
// dependencies are not served): the Android logger and the Context declaration.
@file:OptIn(KoinInternalApi::class)

package org.koin.android.ext.koin

import android.app.Application
import android.content.Context
import org.koin.android.logger.AndroidLogger
import org.koin.core.KoinApplication
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.logger.Level
import org.koin.dsl.binds
import org.koin.dsl.module

fun KoinApplication.androidLogger(level: Level = Level.INFO): KoinApplication {
    koin.setupLogger(AndroidLogger(level))
    return this
}

fun KoinApplication.androidContext(androidContext: Context): KoinApplication {
    if (koin.logger.isAt(Level.INFO)) {
        koin.logger.info("[init] declare Android Context")
    }
    val contextModule = if (androidContext is Application) {
        module { single { androidContext } binds arrayOf(Context::class, Application::class) }
    } else {
        module { single { androidContext } }
    }
    koin.loadModules(listOf(contextModule), allowOverride = true)
    return this
}

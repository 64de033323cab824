// Stand-in for koin-android's ComponentCallbacks extensions (koin-android is an AAR whose AndroidX
// dependencies are not served): `by inject()` resolves from the Koin that the application started.
@file:OptIn(KoinInternalApi::class)

package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { GlobalContext.get().get<T>() }

fun ComponentCallbacks.getKoin(): Koin = GlobalContext.get()

@KoinInternalApi
fun ComponentCallbacks.getKoinScope(): Scope = getKoin().scopeRegistry.rootScope

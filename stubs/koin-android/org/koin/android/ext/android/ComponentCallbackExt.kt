// Stand-in for koin-android's ComponentCallbacks extensions (koin-android is an AAR whose AndroidX
// dependencies are not served): `by inject()` resolves from the Koin that the application started.
package org.koin.android.ext.android

import android.content.ComponentCallbacks
import org.koin.core.Koin
import org.koin.core.context.GlobalContext

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { GlobalContext.get().get<T>() }

fun ComponentCallbacks.getKoin(): Koin = GlobalContext.get()

/*
 * Supplies two @StringRes resource ids that each app provides.
 */
package com.dralaro.symbolablibrary.models

import androidx.annotation.StringRes

interface IAppSpecificStringResources {
    @get:StringRes
    val itemNotYetCached: Int

    @get:StringRes
    val tooManyItemsCached: Int
}

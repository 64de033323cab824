/*
 * Builds a Persistence from the given context on the first read of persistence, then returns that
 * same instance on every later read.
 */
package com.dralaro.symbolablibrary.models.di

import android.annotation.SuppressLint
import android.content.Context
import com.dralaro.symbolablibrary.models.IPersistence
import com.dralaro.symbolablibrary.models.Persistence

@SuppressLint("CommitPrefEdits")
internal class PersistenceRepositoryImpl(val context: Context) : PersistenceRepository {

    private val thePersistence: IPersistence by lazy {
        Persistence(context)
    }

    override val persistence: IPersistence
        get() = thePersistence

}

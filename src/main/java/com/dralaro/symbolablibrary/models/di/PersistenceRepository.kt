/*
 * Exposes one persistence instance through the IPersistence interface for injection.
 */
package com.dralaro.symbolablibrary.models.di

import com.dralaro.symbolablibrary.models.IPersistence

interface PersistenceRepository {
    val persistence: IPersistence
}

package com.dralaro.symbolablibrary.models.di

import com.dralaro.symbolablibrary.models.IPersistence
import com.dralaro.symbolablibrary.models.Persistence
import org.koin.dsl.module

/**
 *
 * Koin module for the models layer: the persistence repository and the persistence, both built from the Context
 * */

val persistenceModel = module {
    // The repository is bound by its interface; get() supplies the Context.
    single<PersistenceRepository> { PersistenceRepositoryImpl(get()) }
    single { Persistence(get()) }
    // The same persistence by its interface, as the background notification check asks for it.
    single<IPersistence> { get<Persistence>() }
}

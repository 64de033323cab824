/*
 * Checks KeywordHistory's ordering, its handling of repeats, its cap of twenty entries, and that a
 * new instance reads the same list back. Koin is started with the persistence module before each
 * test and stopped after it, so every test begins with a fresh container.
 */
package com.dralaro.symbolablibrary.models

import android.app.Application
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.di.persistenceModel
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.logger.Level
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeywordHistoryTest {
    // KeywordHistory only keeps its application; any call on this one fails the test.
    private val app = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IApplication::class.java)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as IApplication

    @Before
    fun startKoin() {
        // As ApplicationBase.createKoin starts it.
        GlobalContext.startKoin {
            androidLogger(Level.INFO)
            androidContext(RuntimeEnvironment.getApplication())
            modules(persistenceModel)
        }
    }

    @After
    fun stopKoin() {
        GlobalContext.stopKoin()
    }

    /**
     * Reduces the history to its command strings in order, newest first.
     */
    private fun commands(history: IKeywordHistory) = history.items.map { it.keywordCommand }

    @Test
    fun newestFirstRepeatsMoveToTheFrontAndTwentyAreKeptAcrossInstances() {
        val history = KeywordHistory(app)
        history.enqueue("solve")
        history.enqueue("factor")
        history.enqueue("solve")
        // The repeated "solve" moves to the front instead of appearing twice.
        assertEquals(listOf("solve", "factor"), commands(history))

        (1..25).forEach { history.enqueue("k$it") }
        // 27 distinct commands go in and 20 are kept, k25 down to k6. solve, factor and k1 to k5
        // fall off the end.
        assertEquals((25 downTo 6).map { "k$it" }, commands(history))

        // A new instance reads the same list back from Persistence.
        assertEquals(commands(history), commands(KeywordHistory(app)))
    }
}

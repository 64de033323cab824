/*
 * Robolectric tests for LaTeXView: text assigned to formula reaches latex in rewritten form, and
 * lastError always reflects the latest assignment, so a parse error is cleared by the next
 * well-formed formula.
 */
package com.dralaro.symbolablibrary.ui.latex

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.agog.mathdisplay.parse.MTParseErrors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaTeXViewTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test starts from a
     * fresh view.
     */
    private val view = LaTeXView(RuntimeEnvironment.getApplication())

    @Test
    fun formulaIsRewrittenBeforeItIsParsed() {
        view.formula = "(x+1)\\lor f'"

        assertEquals("\\left(x+1\\right)\\quad\\mathrm{or}\\quad  f\\prime ", view.latex)
        assertEquals(MTParseErrors.ErrorNone, view.lastError.errorcode)
    }

    @Test
    fun aFormulaThatDoesNotParseLeavesItsErrorAndTheNextOneClearsIt() {
        view.formula = "\\frac{1}{2"
        assertEquals(MTParseErrors.MismatchBraces, view.lastError.errorcode)

        view.formula = "\\frac{1}{2}"
        assertEquals(MTParseErrors.ErrorNone, view.lastError.errorcode)
    }
}

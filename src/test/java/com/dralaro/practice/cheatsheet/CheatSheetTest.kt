/*
 * Opens the cheat sheet tab after signing in and checks which asset page the WebView loads for
 * each subject and locale. It also checks that each choice is logged to the server, and how the
 * subject indicator and the loading spinner behave. openCheatSheets follows the same start, tab
 * select and settle steps as the Profile helper in the account tests and returns the fragment.
 */
package com.dralaro.practice.cheatsheet

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.camera.CheatSheetFragment
import app.camera.InternalJavascriptInterface
import com.dralaro.practice.AppTest
import com.dralaro.practice.R
import com.dralaro.practice.activities.MainActivity
import com.dralaro.symbolablibrary.ui.views.PointOfInterest
import com.dralaro.symbolablibrary.utils.LocaleHelper
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tab 3: the cheat sheets. */
@RunWith(RobolectricTestRunner::class)
class CheatSheetTest : AppTest() {
    private fun openCheatSheets(): CheatSheetFragment {
        val main = startApp() as MainActivity
        main.tabLayout.getTabAt(3)!!.select()
        settle()
        // The cast fails if settle() left a different tab's fragment current.
        return main.adapter.currentFragment as CheatSheetFragment
    }

    @Test
    fun eachSubjectLoadsItsPageAndIsLogged() {
        signIn()
        val sheets = openCheatSheets()
        // The spinner order must match this list: index i loads
        // CheatSheet-<subject>_android_en.html, so index 2 gives Integrals.
        for ((index, subject) in listOf("Algebra", "Derivatives", "Integrals", "Limits", "Trigonometry").withIndex()) {
            sheets.subjectSelect.setSelection(index)
            settle()
            assertEquals("file:///android_asset/CheatSheet-${subject}_android_en.html", shadowOf(sheets.webView).lastLoadedUrl)
            // Each selection is logged with CheatSheet in info1 and the subject name in info2.
            waitUntil { server.logEntries.any { it["info1"] == "CheatSheet" && it["info2"] == subject } }
        }
        // The page, once loaded, calls the bridge as its script does: the sheet replaces the spinner.
        (shadowOf(sheets.webView).getJavascriptInterface("AndroidFunction") as InternalJavascriptInterface).ready()
        settle()
        assertEquals(View.VISIBLE, sheets.webView.visibility)
        assertEquals(View.GONE, sheets.progressBar.visibility)
    }

    @Test
    fun theSubjectIndicatorPulsesUntilATouchDismissesIt() {
        signIn()
        val sheets = openCheatSheets()
        // The indicator lives inside the spinner's selected view, in its own container.
        val container = sheets.subjectSelect.selectedView.findViewById<ViewGroup>(R.id.point_of_interest_container)
        val indicator = container.getChildAt(0) as PointOfInterest
        // Robolectric ends an endless animator after one repeat; a device would still be pulsing.
        indicator.animator.start()
        // A touch at (1, 1) on the spinner must remove the indicator from its container and stop
        // its animator.
        sheets.subjectSelect.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(0, container.childCount)
        assertFalse(indicator.animator.isRunning)
    }

    @Test
    fun aLanguageWithNoPageFallsBackToEnglish() {
        val before = Locale.getDefault()
        // The cached supported language is cleared so that the new default locale is read anew
        // rather than the value kept from an earlier test.
        Locale.setDefault(Locale("sv"))
        LocaleHelper.cachedSupportedLanguage = null
        try {
            signIn()
            val sheets = openCheatSheets()
            assertEquals("file:///android_asset/CheatSheet-Algebra_android_en.html", shadowOf(sheets.webView).lastLoadedUrl)
        } finally {
            // Restored in finally, so later tests in the same JVM keep the original default
            // locale.
            Locale.setDefault(before)
        }
    }
}

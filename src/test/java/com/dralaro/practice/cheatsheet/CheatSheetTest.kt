package com.dralaro.practice.cheatsheet

import android.view.View
import app.camera.CheatSheetFragment
import app.camera.InternalJavascriptInterface
import com.dralaro.practice.AppTest
import com.dralaro.practice.activities.MainActivity
import com.dralaro.symbolablibrary.utils.LocaleHelper
import java.util.Locale
import org.junit.Assert.assertEquals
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
        return main.adapter.currentFragment as CheatSheetFragment
    }

    @Test
    fun eachSubjectLoadsItsPageAndIsLogged() {
        signIn()
        val sheets = openCheatSheets()
        for ((index, subject) in listOf("Algebra", "Derivatives", "Integrals", "Limits", "Trigonometry").withIndex()) {
            sheets.subjectSelect.setSelection(index)
            settle()
            assertEquals("file:///android_asset/CheatSheet-${subject}_android_en.html", shadowOf(sheets.webView).lastLoadedUrl)
            waitUntil { server.logEntries.any { it["info1"] == "CheatSheet" && it["info2"] == subject } }
        }
        // The page, once loaded, calls the bridge as its script does: the sheet replaces the spinner.
        (shadowOf(sheets.webView).getJavascriptInterface("AndroidFunction") as InternalJavascriptInterface).ready()
        settle()
        assertEquals(View.VISIBLE, sheets.webView.visibility)
        assertEquals(View.GONE, sheets.progressBar.visibility)
    }

    @Test
    fun aLanguageWithNoPageFallsBackToEnglish() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale("sv"))
        LocaleHelper.cachedSupportedLanguage = null
        try {
            signIn()
            val sheets = openCheatSheets()
            assertEquals("file:///android_asset/CheatSheet-Algebra_android_en.html", shadowOf(sheets.webView).lastLoadedUrl)
        } finally {
            Locale.setDefault(before)
        }
    }
}

/*
 * Drives the practice screen's keypads under Robolectric. For each key, it checks the JavaScript
 * call the input WebView receives and the Pad log entries the server records. openSubTopic,
 * inherited from PracticeScreenTest, gives an open practice screen. press clicks a key and returns
 * the last script evaluated in the input page, so each assertion sees that key's script. Log
 * checks go through padLogged, which waits because the entries are sent in the background. The
 * letter keyboard, the accent popup, the topic buttons and the matrix popup are each checked from
 * a freshly opened screen.
 */
package com.dralaro.practice

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.practice.ui.PracticeJsBridge
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.ui.keypad2.components.InputPopupSource
import com.dralaro.symbolablibrary.ui.keypad2.components.MatrixSelectionPopupActivity
import com.dralaro.symbolablibrary.ui.latex.LaTeXButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Entering math on the practice screen with its keypads. */
@RunWith(RobolectricTestRunner::class)
class KeypadTest : PracticeScreenTest() {

    /** Presses the key [id] of the practice screen and returns the script its input page then receives. */
    private fun PracticeActivity.press(id: Int): String {
        // If the click evaluates no script, lastEvaluatedJavascript still holds the previous one.
        // Two presses that send the same script therefore cannot be told apart here.
        findViewById<View>(id).performClick()
        return shadowOf(inputWebView).lastEvaluatedJavascript
    }

    /**
     * An entry matches on the signed-in user's server id in connected, on type Pad and on info1.
     * info2 is compared only when given. user(email)!! throws if the server has no such user.
     */
    private fun padLogged(info1: String, info2: String? = null) =
        waitUntil { server.logEntries.any { it["connected"] == server.user(email)!!._id && it["type"] == "Pad" && it["info1"] == info1 && (info2 == null || it["info2"] == info2) } }

    @Test
    fun theMathKeypadTypesLatexDeletesMovesAndSubmits() {
        val p = openSubTopic()
        // The Kotlin text doubles each backslash twice: \\\\frac becomes \\frac in the script,
        // because a backslash inside the JavaScript string literal must itself be escaped. The
        // number after the LaTeX is 2 here, 1 for sin and 0 for single characters.
        assertEquals("addToInput(\"\\\\frac{}{}\", 2, false);", p.press(R.id.keypad_button_fraction))
        assertEquals("addToInput(\"5\", 0, false);", p.press(R.id.keypad_button_5))
        assertEquals("addToInput(\"\\\\sin\\\\left(\\\\right)\", 1, false);", p.press(R.id.keypad_button_sin))
        assertEquals("addToInput(\"\\\\theta\", 0, false);", p.press(R.id.keypad_button_theta))
        // Backspace, left and right each send their own call and are each logged under their own
        // info1.
        assertEquals("deleteBack();", p.press(R.id.keypad_button_cancel))
        padLogged("Backspace")
        assertEquals("moveLeft();", p.press(R.id.keypad_button_left))
        padLogged("Back")
        assertEquals("moveRight();", p.press(R.id.keypad_button_right))
        padLogged("Forward")
        // The go key sends no LaTeX; it asks the page for its input.
        assertEquals("getInput();", p.press(R.id.keypad_button_go))
        // The input page's own clear button.
        (shadowOf(p.inputWebView).getJavascriptInterface("AndroidFunction") as PracticeJsBridge).clearClicked()
        // The clear button is called through the same bridge object, registered as
        // AndroidFunction, that the page's script calls.
        padLogged("Clear")
    }

    @Test
    fun theLetterKeyboardTypesLettersDigitsAndSpaces() {
        val p = openSubTopic()
        val math = p.keyboardController.mathKeyboardFragment.rootView
        val letters = p.keyboardController.abcKeyboardFragment.getRootView()
        // The letter keyboard starts hidden. The abc key shows it and hides the math keypad, and
        // the switch is logged as English.
        assertEquals(View.GONE, letters.visibility)
        p.findViewById<View>(R.id.keypad_button_abc).performClick()
        assertEquals(View.VISIBLE, letters.visibility)
        assertEquals(View.GONE, math.visibility)
        padLogged("KeyboardType", "English")

        assertEquals("addToInput(\"x\", 0, false);", p.press(R.id.key_x))
        assertEquals("addToInput(\"7\", 0, false);", p.press(R.id.key_7))
        // Caps changes the key's label, and the pressed key then sends the upper-case letter.
        p.findViewById<View>(R.id.caps).performClick()
        assertEquals("A", p.findViewById<Button>(R.id.key_a).text.toString())
        assertEquals("addToInput(\"A\", 0, false);", p.press(R.id.key_a))
        // Space sends the LaTeX spacing command \: rather than a plain space, escaped for the
        // JavaScript string.
        assertEquals("addToInput(\"\\\\:\", 0, false);", p.press(R.id.key_space))
        padLogged("Key", "Space")
        assertEquals("deleteBack();", p.press(R.id.key_backspace))
        assertEquals("getInput();", p.press(R.id.go))

        // Switching back to the math keypad is logged as Numbers.
        p.findViewById<View>(R.id.one_two_three).performClick()
        assertEquals(View.VISIBLE, math.visibility)
        padLogged("KeyboardType", "Numbers")
    }

    @Test
    @Config(qualifiers = "es")
    fun aVeryLongPressOffersTheAccentsInAnAccentLanguage() {
        val p = openSubTopic()
        p.findViewById<View>(R.id.keypad_button_abc).performClick()
        val key = p.findViewById<Button>(R.id.key_a)
        val down = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, and no ACTION_UP follows, so the key stays pressed while the
        // clock moves on.
        key.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advances the main looper past twice the long-press timeout plus 10 ms. With a 400 ms
        // timeout, the clock moves 810 ms.
        shadowOf(p.mainLooper).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L + 10))
        val popup = shadowOf(p.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val accents = popup.contentView as ViewGroup
        // The popup's children carry their letters as content descriptions, base letter first, so
        // child 2 is á.
        assertEquals(listOf("a", "à", "á", "â", "ä", "ã", "å"), (0 until accents.childCount).map { accents.getChildAt(it).contentDescription.toString() })
        accents.getChildAt(2).performClick()
        assertEquals("addToInput(\"á\", 0, false);", shadowOf(p.inputWebView).lastEvaluatedJavascript)
        // Picking an accent types it and closes the popup.
        assertTrue(!popup.isShowing)
    }

    @Test
    fun theTopicsButtonsTypeTheirLatex() {
        val p = openSubTopic()
        // Fractions offers "mixed" and "minus"; its "fraction" key is on the basic keypad already.
        val buttons = p.keyboardController.mathKeyboardFragment.dynamicKeypadFragment.view!!.findViewById<RecyclerView>(R.id.dynamic_buttons)
        // The topic's buttons arrive asynchronously; two children means both are bound.
        waitUntil { buttons.childCount == 2 }
        buttons.getChildAt(1).findViewById<LaTeXButton>(R.id.button).button.performClick()
        assertEquals("addToInput(\"-\", 0, false);", shadowOf(p.inputWebView).lastEvaluatedJavascript)
        buttons.getChildAt(0).findViewById<LaTeXButton>(R.id.button).button.performClick()
        assertEquals("addToInput(\"\\\\frac{}{}\", 3, false);", shadowOf(p.inputWebView).lastEvaluatedJavascript)
    }

    @Test
    fun theMatrixPopupReturnsTheMatrixPicked() {
        val p = openSubTopic()
        // create starts the popup for a result. peek reads that request without taking it off the
        // queue, so request keeps the request code while launchNextStarted still launches the
        // popup.
        MatrixSelectionPopupActivity.create(p, InputPopupSource.Input, 0)
        val request = shadowOf(p).peekNextStartedActivityForResult()
        val popup = launchNextStarted() as MatrixSelectionPopupActivity
        // The cell in row 2, column 3 picks a 2x3 matrix.
        val grid = popup.findViewById<ViewGroup>(R.id.root_grid)
        (0 until grid.childCount).map { grid.getChildAt(it) as ToggleButton }.single { it.contentDescription == "(2x3)" }.performClick()
        popup.findViewById<View>(R.id.create_button).performClick()
        // Create sets the result and finishes the popup, and the test waits for that.
        waitUntil { popup.isFinishing }
        val result = shadowOf(popup)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // A 2x3 pmatrix has two rows of three empty cells, so each row has two & separators and
        // one \\ sits between the rows.
        val latex = MatrixSelectionPopupActivity.getLatex(request.requestCode, result.resultCode, result.resultIntent, InputPopupSource.Input)!!
        assertEquals("\\begin{pmatrix}& &\\\\& &\\end{pmatrix}", latex.latex)
        assertEquals(6, latex.moveBack)
        // The same result read for another source gives null. The source must match the one the
        // popup was created with.
        assertNull(MatrixSelectionPopupActivity.getLatex(request.requestCode, result.resultCode, result.resultIntent, InputPopupSource.Verify))
    }
}

/*
 * Routes key presses from two on-screen keyboards, a letter keyboard in abcKeyboardFragment and a
 * math keypad in mathKeyboardFragment, to the hosting PracticeActivity. Each key id maps to a text
 * snippet, mostly LaTeX. inputToWebview hands that snippet to activity.keypadDidType together with
 * a cursor value and the label of the current Section. Backspace, the arrows and Go call their own
 * activity methods instead. Two fields are read across calls: englishMode decides which fragment's
 * root view is visible, and section supplies the label for typed snippets. Both lateinit fragments
 * must be assigned before any method that touches them runs, and dimGo and onSwitchKeyboard read
 * the fragments' views directly, so those views should already exist.
 */
package app.keypad

import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.keypad.AvailableKeyboardType
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardController
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardControllerListener
import com.dralaro.symbolablibrary.ui.keypad.Section
import com.dralaro.symbolablibrary.utils.dim

/**
 * Holds the activity itself: it calls keypadDidType, keypadBackPressed, keypadGoPressed and the
 * arrow methods on it, and also returns it as keyboardControllerListener.
 */
class PracticeKeyboardController(private val activity: PracticeActivity) : IKeyboardController {
    /**
     * True while the math keypad is the one shown: onSwitchKeyboard flips it and hides the math
     * keypad whenever it becomes false. It starts true, so the first switch brings up the letter
     * keyboard.
     */
    private var englishMode = true
    /**
     * Its label is attached to every snippet sent through inputToWebview; it stays Section.Basic
     * until onSectionChanged is called.
     */
    private var section: Section = Section.Basic
    /**
     * Must be assigned before setGoButtonText, dimGo or onSwitchKeyboard run, since reading a
     * lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mathKeyboardFragment: KeypadFragment
    /**
     * Same assignment rule as the math fragment; dismissPopups reads this one as well.
     */
    lateinit var abcKeyboardFragment: KeyboardFragment

    /**
     * Shared by the letter keyboard's backspace key and the math keypad's cancel key, so both
     * write the same "Backspace" log entry before keypadBackPressed is called.
     */
    private fun onBackspace() {
        PracticeApp.appInstance.networkClient.detailedLog(
            LogActivityTypes.Pad,
            "Backspace"
        )
        activity.keypadBackPressed()
    }

    /**
     * goLabel is stored on each fragment on every call, while the visible button text is written
     * only when that fragment reports isViewCreated, so calling this before a fragment's view
     * exists leaves its button alone.
     */
    fun setGoButtonText(value: String) {
        mathKeyboardFragment.goLabel = value
        if (mathKeyboardFragment.isViewCreated) {
            mathKeyboardFragment.goButton.text = value
        }

        abcKeyboardFragment.goLabel = value
        if (abcKeyboardFragment.isViewCreated) {
            abcKeyboardFragment.mGoBtn.text = value
        }
    }

    /**
     * Dims or restores both Go buttons together, so they stay in step whichever keyboard is
     * visible; goButton and mGoBtn are read directly, so both fragment views should exist by now.
     */
    override fun dimGo(dimmed: Boolean) {
        mathKeyboardFragment.goButton.dim(dimmed)
        abcKeyboardFragment.mGoBtn.dim(dimmed)
    }

    /**
     * Only the letter keyboard fragment is asked to close its popups here.
     */
    override fun dismissPopups() {
        abcKeyboardFragment.dismissPopups()
    }

    /**
     * Brings back the math keypad, which holds the named key, when the letter keyboard is up.
     */
    fun switchTo(keyName: String) {
        // Acts only while the letter keyboard is up (englishMode false): onSwitchKeyboard then
        // flips englishMode back to true, shows the math keypad and logs "Numbers". When the math
        // keypad is already showing nothing happens, so no extra toggle occurs.
        if (!englishMode) {
            onSwitchKeyboard(AvailableKeyboardType.Math)
        }
    }

    /**
     * PracticeActivity is returned as the listener, so it has to implement
     * IKeyboardControllerListener.
     */
    override val keyboardControllerListener: IKeyboardControllerListener
        get() = activity

    /**
     * Every typed snippet from both keyboards funnels through here apart from space: text and
     * cursor value pass on unchanged and the current section's label is added. Example: pressing
     * keypad_button_sqrt calls keypadDidType with \sqrt{}, cursor 1 and that label.
     */
    override fun inputToWebview(text: String, cursorPlacement: Int) {
        val parentLabel = section.label
        activity.keypadDidType(text, cursorPlacement, parentLabel)
    }

    /**
     * Has the same effect as the math keypad's keypad_button_go case, which calls keypadGoPressed
     * directly.
     */
    override fun onGoPressed() {
        activity.keypadGoPressed()
    }

    /**
     * Handles ids from the letter keyboard. Letters take their case from shift, and an id not
     * listed matches no branch and does nothing. Example: key_q with shift true sends "Q" with
     * cursor 0 and the current section label.
     */
    override fun onKeyPressed(keyId: Int, shift: Boolean) {
        when (keyId) {
            R.id.key_a -> {
                if (shift) {
                    inputToWebview("A", 0)
                } else {
                    inputToWebview("a", 0)
                }
            }

            R.id.key_b -> {
                if (shift) {
                    inputToWebview("B", 0)
                } else {
                    inputToWebview("b", 0)
                }
            }

            R.id.key_c -> {
                if (shift) {
                    inputToWebview("C", 0)
                } else {
                    inputToWebview("c", 0)
                }
            }

            R.id.key_d -> {
                if (shift) {
                    inputToWebview("D", 0)
                } else {
                    inputToWebview("d", 0)
                }
            }

            R.id.key_e -> {
                if (shift) {
                    inputToWebview("E", 0)
                } else {
                    inputToWebview("e", 0)
                }
            }

            R.id.key_f -> {
                if (shift) {
                    inputToWebview("F", 0)
                } else {
                    inputToWebview("f", 0)
                }
            }

            R.id.key_g -> {
                if (shift) {
                    inputToWebview("G", 0)
                } else {
                    inputToWebview("g", 0)
                }
            }

            R.id.key_h -> {
                if (shift) {
                    inputToWebview("H", 0)
                } else {
                    inputToWebview("h", 0)
                }
            }

            R.id.key_i -> {
                if (shift) {
                    inputToWebview("I", 0)
                } else {
                    inputToWebview("i", 0)
                }
            }

            R.id.key_j -> {
                if (shift) {
                    inputToWebview("J", 0)
                } else {
                    inputToWebview("j", 0)
                }
            }

            R.id.key_k -> {
                if (shift) {
                    inputToWebview("K", 0)
                } else {
                    inputToWebview("k", 0)
                }
            }

            R.id.key_l -> {
                if (shift) {
                    inputToWebview("L", 0)
                } else {
                    inputToWebview("l", 0)
                }
            }

            R.id.key_m -> {
                if (shift) {
                    inputToWebview("M", 0)
                } else {
                    inputToWebview("m", 0)
                }
            }

            R.id.key_n -> {
                if (shift) {
                    inputToWebview("N", 0)
                } else {
                    inputToWebview("n", 0)
                }
            }

            R.id.key_o -> {
                if (shift) {
                    inputToWebview("O", 0)
                } else {
                    inputToWebview("o", 0)
                }
            }

            R.id.key_p -> {
                if (shift) {
                    inputToWebview("P", 0)
                } else {
                    inputToWebview("p", 0)
                }
            }

            R.id.key_q -> {
                if (shift) {
                    inputToWebview("Q", 0)
                } else {
                    inputToWebview("q", 0)
                }
            }

            R.id.key_r -> {
                if (shift) {
                    inputToWebview("R", 0)
                } else {
                    inputToWebview("r", 0)
                }
            }

            R.id.key_s -> {
                if (shift) {
                    inputToWebview("S", 0)
                } else {
                    inputToWebview("s", 0)
                }
            }

            R.id.key_t -> {
                if (shift) {
                    inputToWebview("T", 0)
                } else {
                    inputToWebview("t", 0)
                }
            }

            R.id.key_u -> {
                if (shift) {
                    inputToWebview("U", 0)
                } else {
                    inputToWebview("u", 0)
                }
            }

            R.id.key_v -> {
                if (shift) {
                    inputToWebview("V", 0)
                } else {
                    inputToWebview("v", 0)
                }
            }

            R.id.key_w -> {
                if (shift) {
                    inputToWebview("W", 0)
                } else {
                    inputToWebview("w", 0)
                }
            }

            R.id.key_x -> {
                if (shift) {
                    inputToWebview("X", 0)
                } else {
                    inputToWebview("x", 0)
                }
            }

            R.id.key_y -> {
                if (shift) {
                    inputToWebview("Y", 0)
                } else {
                    inputToWebview("y", 0)
                }
            }

            R.id.key_z -> {
                if (shift) {
                    inputToWebview("Z", 0)
                } else {
                    inputToWebview("z", 0)
                }
            }

            // Digit keys send the same text whatever the shift state.
            R.id.key_1 -> {
                inputToWebview("1", 0)
            }

            R.id.key_2 -> {
                inputToWebview("2", 0)
            }

            R.id.key_3 -> {
                inputToWebview("3", 0)
            }

            R.id.key_4 -> {
                inputToWebview("4", 0)
            }

            R.id.key_5 -> {
                inputToWebview("5", 0)
            }

            R.id.key_6 -> {
                inputToWebview("6", 0)
            }

            R.id.key_7 -> {
                inputToWebview("7", 0)
            }

            R.id.key_8 -> {
                inputToWebview("8", 0)
            }

            R.id.key_9 -> {
                inputToWebview("9", 0)
            }

            R.id.key_0 -> {
                inputToWebview("0", 0)
            }

            // Space logs the key and goes straight to keypadDidType with null as the section label
            // instead of using inputToWebview. The Kotlin literal "\\:" is a backslash followed by
            // a colon, the LaTeX medium-space command.
            R.id.key_space -> { // SPACE
                PracticeApp.appInstance.networkClient.detailedLog(
                    LogActivityTypes.Pad,
                    "Key",
                    "Space"
                )
                activity.keypadDidType("\\:", 0, null)
            }

            // Goes through onBackspace so the log entry and keypadBackPressed happen together.
            R.id.key_backspace -> { // BACKSPACE
                onBackspace()
            }
        }
    }

    /**
     * Stores the new section so later snippets carry its label; the log entry is sent only when
     * shouldLog is true, so a caller can change section without logging.
     */
    override fun onSectionChanged(sec: Section, shouldLog: Boolean) {
        this.section = sec
        if (shouldLog) {
            PracticeApp.appInstance.networkClient.detailedLog(
                LogActivityTypes.Pad,
                "KeyboardType",
                sec.label
            )
        }
    }

    /**
     * The target is chosen by flipping englishMode, not from newKeyboardType, so each call toggles
     * between the two keyboards and two calls in a row return to the first.
     */
    override fun onSwitchKeyboard(newKeyboardType: AvailableKeyboardType) {
        val wasEnglishMode = englishMode
        englishMode = !wasEnglishMode

        // Logged against the state before the switch
        if (!wasEnglishMode) {
            // Example: starting with the letter keyboard shown (englishMode false), wasEnglishMode
            // is false, so "Numbers" is logged and the math keypad is made visible below; the
            // logged name matches the keyboard that becomes visible.
            PracticeApp.appInstance.networkClient.detailedLog(
                LogActivityTypes.Pad,
                "KeyboardType",
                "Numbers"
            )
        } else {
            PracticeApp.appInstance.networkClient.detailedLog(
                LogActivityTypes.Pad,
                "KeyboardType",
                "English"
            )
        }

        // Exactly one root view is visible after each switch; GONE also takes the hidden keyboard
        // out of the layout, so it occupies no space.
        if (!englishMode) {
            mathKeyboardFragment.rootView.visibility = View.GONE
            abcKeyboardFragment.getRootView().visibility = View.VISIBLE
        } else {
            mathKeyboardFragment.rootView.visibility = View.VISIBLE
            abcKeyboardFragment.getRootView().visibility = View.GONE
        }
    }

    override fun showKeyboard(visible: Boolean) {
        TODO("not implemented")
    }

    /**
     * Handles ids from the math keypad. Doubled backslashes are Kotlin escapes, so "\\pi" reaches
     * keypadDidType as \pi. The second argument is 0 for complete symbols and nonzero for
     * templates with empty slots, such as 1 for \sqrt{} and 2 for \frac{}{}, and it is forwarded
     * unchanged. Unlisted ids do nothing.
     */
    override fun onKeyPressed(keyId: Int) {
        when (keyId) {
            R.id.keypad_button_0 -> {
                inputToWebview("0", 0)
            }

            R.id.keypad_button_1 -> {
                inputToWebview("1", 0)
            }

            R.id.keypad_button_2 -> {
                inputToWebview("2", 0)
            }

            R.id.keypad_button_3 -> {
                inputToWebview("3", 0)
            }

            R.id.keypad_button_4 -> {
                inputToWebview("4", 0)
            }

            R.id.keypad_button_5 -> {
                inputToWebview("5", 0)
            }

            R.id.keypad_button_6 -> {
                inputToWebview("6", 0)
            }

            R.id.keypad_button_7 -> {
                inputToWebview("7", 0)
            }

            R.id.keypad_button_8 -> {
                inputToWebview("8", 0)
            }

            R.id.keypad_button_9 -> {
                inputToWebview("9", 0)
            }

            // Inserts e with an empty exponent and cursor value 1, the same cursor value
            // keypad_button_exponent uses for ^{}.
            R.id.keypad_button_mnemonic_e -> {
                inputToWebview("e^{}", 1)
            }

            // Sends the same \pi as keypad_button_pi further down.
            R.id.keypad_button_mnemonic_pi -> {
                inputToWebview("\\pi", 0)
            }

            // Arrow keys log "Back" or "Forward" and then call their activity methods; they type
            // no text.
            R.id.keypad_button_left -> {  // ARROWS
                PracticeApp.appInstance.networkClient.detailedLog(
                    LogActivityTypes.Pad,
                    "Back"
                )
                activity.keypadLeftPressed()
            }

            R.id.keypad_button_right -> {
                PracticeApp.appInstance.networkClient.detailedLog(
                    LogActivityTypes.Pad,
                    "Forward"
                )
                activity.keypadRightPressed()
            }

            R.id.keypad_button_x -> {
                inputToWebview("x", 0)
            }

            // Square sends a filled exponent, so its cursor value is 0, while the empty ^{} of the
            // exponent key below uses 1.
            R.id.keypad_button_square -> {
                inputToWebview("^{2}", 0)
            }

            R.id.keypad_button_exponent -> {
                inputToWebview("^{}", 1)
            }

            R.id.keypad_button_cancel -> {
                onBackspace()
            }

            // Calls keypadGoPressed directly, the same as onGoPressed, and writes no log entry.
            R.id.keypad_button_go -> { // GO / ENTER
                activity.keypadGoPressed()
            }

            R.id.keypad_button_degree -> {
                inputToWebview("^{\\circ}", 0)
            }

            // The log template has two empty slots, the subscript and the parentheses, and is the
            // only key here with cursor value 3.
            R.id.keypad_button_log -> {
                inputToWebview("\\log_{}\\left(\\right)", 3)
            }

            // From here most function keys insert the function name with an empty \left(\right)
            // pair and cursor value 1.
            R.id.keypad_button_ln -> {
                inputToWebview("\\ln\\left(\\right)", 1)
            }

            R.id.keypad_button_sqrt -> {
                inputToWebview("\\sqrt{}", 1)
            }

            // Inserts an empty parenthesis pair with cursor 1, whereas the two keys below type a
            // single bare bracket with cursor 0.
            R.id.keypad_button_parenthesis -> {
                inputToWebview("\\left(\\right)", 1)
            }

            R.id.keypad_button_left_paren -> {
                inputToWebview("(", 0)
            }

            R.id.keypad_button_right_paren -> {
                inputToWebview(")", 0)
            }

            // \nthroot is sent as the bare command with cursor value 2.
            R.id.keypad_button_nroot -> {
                inputToWebview("\\nthroot", 2)
            }

            // Hyperbolic and inverse hyperbolic keys follow the same \name\left(\right) pattern
            // with cursor value 1.
            R.id.keypad_button_sinh -> {
                inputToWebview("\\sinh\\left(\\right)", 1)
            }

            R.id.keypad_button_cosh -> {
                inputToWebview("\\cosh\\left(\\right)", 1)
            }

            R.id.keypad_button_arcsinh -> {
                inputToWebview("\\arcsinh\\left(\\right)", 1)
            }

            R.id.keypad_button_arccosh -> {
                inputToWebview("\\arccosh\\left(\\right)", 1)
            }

            R.id.keypad_button_tanh -> {
                inputToWebview("\\tanh\\left(\\right)", 1)
            }

            R.id.keypad_button_arctanh -> {
                inputToWebview("\\arctanh\\left(\\right)", 1)
            }

            R.id.keypad_button_csch -> {
                inputToWebview("\\csch\\left(\\right)", 1)
            }

            R.id.keypad_button_sech -> {
                inputToWebview("\\sech\\left(\\right)", 1)
            }

            R.id.keypad_button_coth -> {
                inputToWebview("\\coth\\left(\\right)", 1)
            }

            R.id.keypad_button_arccsch -> {
                inputToWebview("\\arccsch\\left(\\right)", 1)
            }

            R.id.keypad_button_arcsech -> {
                inputToWebview("\\arcsech\\left(\\right)", 1)
            }

            R.id.keypad_button_arccoth -> {
                inputToWebview("\\arccoth\\left(\\right)", 1)
            }

            // Trigonometric and inverse trigonometric keys use that same pattern and cursor value.
            R.id.keypad_button_sin -> {
                inputToWebview("\\sin\\left(\\right)", 1)
            }

            R.id.keypad_button_cos -> {
                inputToWebview("\\cos\\left(\\right)", 1)
            }

            R.id.keypad_button_tan -> {
                inputToWebview("\\tan\\left(\\right)", 1)
            }

            R.id.keypad_button_cot -> {
                inputToWebview("\\cot\\left(\\right)", 1)
            }

            R.id.keypad_button_csc -> {
                inputToWebview("\\csc\\left(\\right)", 1)
            }

            R.id.keypad_button_sec -> {
                inputToWebview("\\sec\\left(\\right)", 1)
            }

            R.id.keypad_button_arcsin -> {
                inputToWebview("\\arcsin\\left(\\right)", 1)
            }

            R.id.keypad_button_arccos -> {
                inputToWebview("\\arccos\\left(\\right)", 1)
            }

            R.id.keypad_button_arctan -> {
                inputToWebview("\\arctan\\left(\\right)", 1)
            }

            R.id.keypad_button_arccot -> {
                inputToWebview("\\arccot\\left(\\right)", 1)
            }

            R.id.keypad_button_arccsc -> {
                inputToWebview("\\arccsc\\left(\\right)", 1)
            }

            R.id.keypad_button_arcsec -> {
                inputToWebview("\\arcsec\\left(\\right)", 1)
            }

            // Greek letter keys send the LaTeX command for the letter with cursor value 0.
            R.id.keypad_button_sigma -> {
                inputToWebview("\\sigma", 0)
            }

            R.id.keypad_button_alpha -> {
                inputToWebview("\\alpha", 0)
            }

            R.id.keypad_button_beta -> {
                inputToWebview("\\beta", 0)
            }

            R.id.keypad_button_chi -> {
                inputToWebview("\\chi", 0)
            }

            R.id.keypad_button_delta -> {
                inputToWebview("\\delta", 0)
            }

            R.id.keypad_button_epsilon -> {
                inputToWebview("\\epsilon", 0)
            }

            R.id.keypad_button_gamma -> {
                inputToWebview("\\gamma", 0)
            }

            R.id.keypad_button_eta -> {
                inputToWebview("\\eta", 0)
            }

            R.id.keypad_button_theta -> {
                inputToWebview("\\theta", 0)
            }

            R.id.keypad_button_iota -> {
                inputToWebview("\\iota", 0)
            }

            R.id.keypad_button_kappa -> {
                inputToWebview("\\kappa", 0)
            }

            R.id.keypad_button_lambda -> {
                inputToWebview("\\lambda", 0)
            }

            R.id.keypad_button_mu -> {
                inputToWebview("\\mu", 0)
            }

            R.id.keypad_button_nu -> {
                inputToWebview("\\nu", 0)
            }

            // Omicron is sent as the Latin letter o, which it looks like.
            R.id.keypad_button_omicron -> {
                inputToWebview("o", 0)
            }

            R.id.keypad_button_phi -> {
                inputToWebview("\\phi", 0)
            }

            R.id.keypad_button_pi -> {
                inputToWebview("\\pi", 0)
            }

            R.id.keypad_button_psi -> {
                inputToWebview("\\psi", 0)
            }

            R.id.keypad_button_rho -> {
                inputToWebview("\\rho", 0)
            }

            R.id.keypad_button_tau -> {
                inputToWebview("\\tau", 0)
            }

            R.id.keypad_button_upsilon -> {
                inputToWebview("\\upsilon", 0)
            }

            R.id.keypad_button_xi -> {
                inputToWebview("\\xi", 0)
            }

            R.id.keypad_button_zeta -> {
                inputToWebview("\\zeta", 0)
            }

            R.id.keypad_button_omega -> {
                inputToWebview("\\omega", 0)
            }

            R.id.keypad_button_capital_omega -> {
                inputToWebview("\\Omega", 0)
            }

            // Capital Greek letters that share a shape with Latin capitals are sent as those Latin
            // letters, so upper_eta gives H and upper_rho gives P.
            R.id.keypad_button_upper_alpha -> {
                inputToWebview("A", 0)
            }

            R.id.keypad_button_upper_beta -> {
                inputToWebview("B", 0)
            }

            R.id.keypad_button_upper_zeta -> {
                inputToWebview("Z", 0)
            }

            R.id.keypad_button_upper_epsilon -> {
                inputToWebview("E", 0)
            }

            R.id.keypad_button_upper_eta -> {
                inputToWebview("H", 0)
            }

            R.id.keypad_button_upper_iota -> {
                inputToWebview("I", 0)
            }

            R.id.keypad_button_upper_kappa -> {
                inputToWebview("K", 0)
            }

            R.id.keypad_button_upper_mu -> {
                inputToWebview("M", 0)
            }

            R.id.keypad_button_upper_nu -> {
                inputToWebview("N", 0)
            }

            R.id.keypad_button_upper_omicron -> {
                inputToWebview("O", 0)
            }

            R.id.keypad_button_upper_rho -> {
                inputToWebview("P", 0)
            }

            R.id.keypad_button_upper_tau -> {
                inputToWebview("T", 0)
            }

            R.id.keypad_button_upper_chi -> {
                inputToWebview("X", 0)
            }

            // The remaining capitals have their own shapes and are sent as LaTeX commands such as
            // \Sigma.
            R.id.keypad_button_upper_sigma -> {
                inputToWebview("\\Sigma", 0)
            }

            R.id.keypad_button_upper_delta -> {
                inputToWebview("\\Delta", 0)
            }

            R.id.keypad_button_upper_theta -> {
                inputToWebview("\\Theta", 0)
            }

            R.id.keypad_button_upper_gamma -> {
                inputToWebview("\\Gamma", 0)
            }

            R.id.keypad_button_upper_lambda -> {
                inputToWebview("\\Lambda", 0)
            }

            R.id.keypad_button_upper_xi -> {
                inputToWebview("\\Xi", 0)
            }

            R.id.keypad_button_upper_pi -> {
                inputToWebview("\\Pi", 0)
            }

            R.id.keypad_button_upper_upsilon -> {
                inputToWebview("\\Upsilon", 0)
            }

            R.id.keypad_button_upper_phi -> {
                inputToWebview("\\Phi", 0)
            }

            R.id.keypad_button_upper_psi -> {
                inputToWebview("\\Psi", 0)
            }

            // Operator keys: \cdot, \times and \div go as LaTeX commands, while +, -, = and . go
            // as plain characters, all with cursor 0.
            R.id.keypad_button_cdot -> {
                inputToWebview("\\cdot", 0)
            }

            R.id.keypad_button_plus -> {
                inputToWebview("+", 0)
            }

            R.id.keypad_button_dot -> {
                inputToWebview(".", 0)
            }

            R.id.keypad_button_equals -> {
                inputToWebview("=", 0)
            }

            R.id.keypad_button_minus -> {
                inputToWebview("-", 0)
            }

            // Fraction leaves both numerator and denominator empty and passes cursor value 2.
            R.id.keypad_button_fraction -> {
                inputToWebview("\\frac{}{}", 2)
            }

            R.id.keypad_button_times -> {
                inputToWebview("\\times", 0)
            }

            R.id.keypad_button_divide -> {
                inputToWebview("\\div", 0)
            }

            // Slash types a literal /, while keypad_button_fraction builds a \frac template.
            R.id.keypad_button_slash -> {
                inputToWebview("/", 0)
            }
        }
    }
}

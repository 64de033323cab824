/*
 * Hosts an on-screen math keypad whose visible panel is driven by one shared KeypadState, and
 * forwards typed text and editing commands to whichever parent fragment or activity implements
 * IKeyboardControllerListener. Panel taps reach KeyPressListener and keyword taps reach
 * KeywordPressListener; both hold the fragment weakly, change state.currentKeyboard and call
 * update(). update() then shows the matching views, pushes the state to every KeypadPanel and
 * reports the new height. Matrix and boolean input open popup activities, and their results come
 * back through onActivityResult. The input source is stored in the fragment arguments by create()
 * and read back before each popup opens or any result is decoded.
 */
package com.dralaro.symbolablibrary.ui.keypad2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.IKeywordHistory
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.ApplicationBase
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardControllerListener
import com.dralaro.symbolablibrary.ui.keypad2.components.BooleanOperatorSelectionPopupActivity
import com.dralaro.symbolablibrary.ui.keypad2.components.IKeywordPressListener
import com.dralaro.symbolablibrary.ui.keypad2.components.InputPopupSource
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.Keyword
import com.dralaro.symbolablibrary.ui.keypad2.components.KeywordContainer
import com.dralaro.symbolablibrary.ui.keypad2.components.MatrixSelectionPopupActivity
import com.dralaro.symbolablibrary.ui.keypad2.panels.RecentKeypad
import com.dralaro.symbolablibrary.utils.Language
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.lang.ref.WeakReference

class Keypad2Fragment : Fragment() {

    companion object {

        private const val TAG = "Keypad2Fragment"
        private const val INPUT_SOURCE_ARGUMENT = "INPUT_SOURCE"

        /**
         * Builds the fragment with its InputPopupSource serialized into the arguments bundle.
         * openMatrixSelection, openBooleanSelection and onActivityResult read it back under the
         * same key, and each of them silently does nothing when it is absent.
         */
        fun create(source: InputPopupSource): Keypad2Fragment {
            val keypad = Keypad2Fragment()

            val args = Bundle()
            args.putSerializable(INPUT_SOURCE_ARGUMENT, source)
            keypad.arguments = args

            return keypad
        }
    }

    /**
     * Assigned in onAttach, so any key press or result handled before attach would hit an
     * uninitialized lateinit property.
     */
    private lateinit var keyboardControllerListener: IKeyboardControllerListener

    /**
     * Tracks whether the keypad is shown. update() reports a fresh height only while this is true,
     * and showKeyboard flips it only on a real change.
     */
    var isKeyboardUp = false

    /**
     * Every KeypadPanel found under the inflated view. Each one gets the shared listener in
     * onCreateView and a state push on every update().
     */
    private var panels = listOf<KeypadPanel>()
    private var keywordHistory: IKeywordHistory? = null

    private lateinit var alphabeticalPanel: View
    private lateinit var mathPanel: View
    private lateinit var abcPanel: View
    private lateinit var greekPanel: View
    private lateinit var chemistryPanel: View
    private lateinit var basicPanel: View
    private lateinit var functionsPanel: View
    private lateinit var algebraPanel: View
    private lateinit var keywordsPanel: View
    private lateinit var recentsContainer: View
    private lateinit var recentsEmptyState: View
    private lateinit var recentsPanel: RecentKeypad
    private lateinit var keywordContainer: KeywordContainer
    private lateinit var keywordScroll: ScrollView
    private lateinit var keywordsEmptyState: View
    private lateinit var keywordTitle: TextView

    private lateinit var application: IApplication

    /**
     * Single mutable state shared by all panels. It holds the current keyboard, the shift flag,
     * the rotating-button index and the last keyword category.
     */
    private val state = KeypadState()

    /**
     * Ordered keyword ids per category, used as keys into the commands-buttons library. The order
     * here is the display order. An id can appear in more than one category; "area", for example,
     * is in both Calculus and Geometry.
     */
    private val canonicalKeywordLists: Map<Keyboard.KeywordCategory, List<String>> = mapOf(
        Keyboard.KeywordCategory.Algebra to listOf(
            "simplify",
            "solve for",
            "factor",
            "expand",
            "partial fractions",
            "long division",
            "synthetic division",
            "prove",
            "rationalize",
            "complete the square",
            "lcm",
            "gcf",
            "standard deviation",
            "mean",
            "median",
            "mode",
            "variance",
            "scientific"
        ),

        Keyboard.KeywordCategory.Calculus to listOf(
            "laplace",
            "inverse laplace",
            "volume",
            "area",
            "implicit derivative",
            "tangent",
            "normal",
            "substitution",
            "trigonometric substitution int",
            "by parts int",
            "arc length",
            "taylor",
            "fourier",
            "linear approximation",
            "riemann",
            "simpson",
            "trapezoidal",
            "l'hopital",
            "function average",
            "absolute convergence",
            "separable",
            "linear",
            "bernoulli",
            "exact",
            "gradient"
        ),

        Keyboard.KeywordCategory.Geometry to listOf(
            "slope",
            "line",
            "distance",
            "midpoint",
            "parallel",
            "perpendicular",
            "slope intercept",
            "area",
            "circumference",
            "radius",
            "center",
            "foci",
            "axis",
            "vertices",
            "directrix",
            "eccentricity"
        ),

        Keyboard.KeywordCategory.Matrix to listOf(
            "row echelon",
            "gauss jordan",
            "eigenvectors",
            "eigenvalues",
            "diagonalize",
            "transpose",
            "inverse matrix",
            "minors",
            "cofactors",
            "characteristic polynomial",
            "rank",
            "determinant",
            "trace",
            "angle",
            "adjoint",
            "projection",
            "unit",
            "scalar projection"
        ),

        Keyboard.KeywordCategory.Functions to listOf(
            "domain",
            "range",
            "inverse function",
            "asymptotes",
            "critical points",
            "extreme points",
            "inflection points",
            "intercepts",
            "monotone intervals",
            "parity",
            "symmetry",
            "periodicity",
            "shift",
            "amplitude",
            "holes",
            "end behavior",
            "concavity",
            "discontinuity"
        )
    )

    /**
     * Cache filled by loadTags from canonicalKeywordLists. It holds only ids that have a display
     * name in the current language. It stays empty if loadTags returned early, and setupTags then
     * leaves the container's keywords unchanged for non-Recent categories.
     */
    private val categoryKeywords = hashMapOf<Keyboard.KeywordCategory, List<Keyword>>()

    /**
     * Lazy, so one listener instance is shared by every panel. It is created on the first access
     * in onCreateView.
     */
    private val listener by lazy {
        KeyPressListener(this)
    }

    /**
     * Measures the fragment view at the parent's exact width with an unspecified height, so the
     * result is the keypad's natural content height. It returns 0 when there is no view yet or the
     * parent is not a View.
     */
    private val keypadHeight: Int
        get() {
            val v = view ?: return 0
            val p = v.parent
            val parentView = p as? View ?: return 0

            val parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                parentView.width,
                View.MeasureSpec.EXACTLY
            )

            val parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )

            v.measure(parentWidthMeasureSpec, parentHeightMeasureSpec)

            val height = v.measuredHeight

            // Marks the view for re-layout so the next layout pass measures it again with the real
            // constraints instead of keeping this probe measurement.
            v.forceLayout()

            return height
        }

    /**
     * Opens the boolean-operator popup for the stored input source. The parent fragment's hash is
     * passed along, and onActivityResult later subtracts that same hash from the request code
     * before decoding the result.
     */
    private fun openBooleanSelection() {
        val context = getSafeActivity() ?: return

        // Uses the typed getSerializable overload on Android 13 and later and the deprecated cast
        // elsewhere. The method returns without opening anything if no source was stored.
        val inputSource = arguments?.let { bundle ->
            when (true) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) -> {
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT, InputPopupSource::class.java)
                }

                else -> {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT) as? InputPopupSource
                }
            }
        } ?: return

        BooleanOperatorSelectionPopupActivity.create(
            context,
            inputSource,
            parentFragment.hashCode()
        )
    }

    /**
     * Same flow as openBooleanSelection but for the matrix popup. Its result is decoded first in
     * onActivityResult, ahead of the boolean result.
     */
    private fun openMatrixSelection() {
        val context = getSafeActivity() ?: return

        val inputSource = arguments?.let { bundle ->
            when (true) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) -> {
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT, InputPopupSource::class.java)
                }

                else -> {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT) as? InputPopupSource
                }
            }
        } ?: return

        MatrixSelectionPopupActivity.create(
            context,
            inputSource,
            parentFragment.hashCode()
        )
    }


    /**
     * Types the LaTeX for a pressed keyword and records the id in the keyword history. The label
     * is looked up in the current language, then in "en", then falls back to the raw id.
     */
    private fun handleKeywordPressed(keywordId: String) {
        val ctx = getSafeActivity() ?: return
        val currentLang = Language.instance.selectedLanguageFallingBackToSupportedLanguage(ctx)
        val application =
            getSafeActivity()?.application as? ApplicationBase

        val buttonsCommandsLibrary = application?.buttonsCommandsLibrary ?: return
        val commandsButtons = buttonsCommandsLibrary.getCommandsButtons() ?: return

        val keywordLabel =
            commandsButtons[keywordId]?.input?.get(currentLang) ?: commandsButtons[keywordId]?.input?.get(
                "en"
            ) ?: keywordId

        // Cursor move-back count reported with the typed text. It defaults to 0 when the command
        // has none.
        val moveBack = commandsButtons[keywordId]?.moveback ?: 0

        val additionalLatex = commandsButtons[keywordId]?.additionalLatex ?: ""
        // Label and extra LaTeX are always joined by a space, even when the extra part is empty.
        val out = "$keywordLabel $additionalLatex"
        // Every whitespace character becomes the LaTeX spacing command backslash-colon. For
        // example, "solve for" with no extra LaTeX becomes "solve for " and then solve\:for\:,
        // since the trailing separator space is converted too.
        val replaced = out.replace("\\s".toRegex(), "\\\\:")

        keyboardControllerListener.keypadDidType(replaced, moveBack, "Keywords")

        // The id is enqueued only after it has been typed. Recent keywords are later rebuilt from
        // these ids in setupTags.
        keywordHistory?.enqueue(keywordId)
    }

    /**
     * Resolves each canonical id to a Keyword with its display name in the current language.
     * mapNotNull drops any id without a command entry or a translation, and a category where none
     * resolve maps to an empty list.
     */
    private fun loadTags() {
        val ctx = getSafeActivity() ?: return
        val currentLang = Language.instance.selectedLanguageFallingBackToSupportedLanguage(ctx)
        val application =
            getSafeActivity()?.application as? ApplicationBase

        val buttonsCommandsLibrary = application?.buttonsCommandsLibrary ?: return
        val commandsButtons = buttonsCommandsLibrary.getCommandsButtons() ?: return

        // Rebuilding replaces each category's entry, so calling this again after a language change
        // overwrites the old names rather than appending.
        canonicalKeywordLists.forEach { (category, keywords) ->
            categoryKeywords[category] = keywords.mapNotNull {
                val commands = commandsButtons[it]
                val displayName = commands?.display?.get(currentLang)
                if (displayName != null && commands != null) {
                    Keyword(it, displayName)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Fills the keyword panel for a category. A null argument reuses state.lastKeywordCategory,
     * and a non-null one is remembered for next time. In both cases currentKeyboard is set to the
     * Keywords board for the resolved category.
     */
    private fun setupTags(keywordCategory: Keyboard.KeywordCategory?) {
        val finalKeywordCategory = keywordCategory ?: state.lastKeywordCategory
        if (keywordCategory != null) {
            state.lastKeywordCategory = keywordCategory
        }
        state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Keywords(finalKeywordCategory))

        when (finalKeywordCategory) {
            // Recent keywords are rebuilt from the history on each call instead of being cached.
            // History entries with a null command, no command entry or no display name in the
            // current language are skipped.
            Keyboard.KeywordCategory.Recent -> {

                val ctx = getSafeActivity() ?: return
                val currentLang =
                    Language.instance.selectedLanguageFallingBackToSupportedLanguage(ctx)
                val application =
                    (getSafeActivity()?.application as? ApplicationBase)

                // We have recents:
                val buttonsCommandsLibrary = application?.buttonsCommandsLibrary
                var keywords = listOf<Keyword>()
                val commandsButtons = buttonsCommandsLibrary?.getCommandsButtons()
                if (commandsButtons != null) {
                    keywords = keywordHistory?.items?.mapNotNull {
                        val keywordLabel = it.keywordCommand
                        val commands = if (keywordLabel != null) commandsButtons[keywordLabel] else null
                        val displayLang = commands?.display?.get(currentLang)
                        if (keywordLabel != null && commands != null && displayLang != null) {
                            Keyword(keywordLabel, displayLang)
                        } else {
                            null
                        }
                    } ?: listOf()

                }

                // If the commands library is unavailable, keywords stays empty, so the empty-state
                // view is shown rather than stale entries.
                keywordContainer.keywords = keywords

                keywordsEmptyState.visibility = if (keywords.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            else -> {
                // Uses the cache from loadTags. A category missing from the cache leaves the
                // previous keywords in place while still hiding the empty state.
                val keywords = categoryKeywords[finalKeywordCategory]

                keywords?.let {
                    keywordContainer.keywords = it
                }

                keywordsEmptyState.visibility = View.GONE
            }
        }

        // Title is the category's string resource followed by a colon.
        val label = "${getString(finalKeywordCategory.titleRes)}:"

        keywordTitle.text = label

        // Resets the keyword list to the top so a newly chosen category does not open mid-scroll.
        keywordScroll.scrollTo(0, 0)
    }

    /**
     * Applies state.currentKeyboard to view visibility, pushes the state to all panels and reports
     * the height. The local state in the when shadows the field, so the field is written through
     * this.state.
     */
    private fun update() {
        when (val state = state.currentKeyboard) {
            is Keyboard.Alphabetical -> {
                alphabeticalPanel.visibility = View.VISIBLE
                mathPanel.visibility = View.GONE

                when (state.board) {
                    Keyboard.MainKeyboard.ABC -> {
                        abcPanel.visibility = View.VISIBLE
                        greekPanel.visibility = View.GONE
                        chemistryPanel.visibility = View.GONE
                        // All three alphabetical boards set the rotating index to 3, while math
                        // boards set it to 0. TapAction.Rotating uses this index to pick which of
                        // its actions to run.
                        this.state.rotatingButtonIndex = 3
                    }
                    Keyboard.MainKeyboard.Greek -> {
                        abcPanel.visibility = View.GONE
                        greekPanel.visibility = View.VISIBLE
                        chemistryPanel.visibility = View.GONE
                        this.state.rotatingButtonIndex = 3
                    }
                    Keyboard.MainKeyboard.Chemistry -> {
                        abcPanel.visibility = View.GONE
                        greekPanel.visibility = View.GONE
                        chemistryPanel.visibility = View.VISIBLE
                        this.state.rotatingButtonIndex = 3
                    }
                }
            }
            is Keyboard.Math -> {
                alphabeticalPanel.visibility = View.GONE
                mathPanel.visibility = View.VISIBLE
                this.state.rotatingButtonIndex = 0

                // Every math sub-panel is hidden first, so exactly one becomes visible in the
                // branch below.
                basicPanel.visibility = View.GONE
                functionsPanel.visibility = View.GONE
                algebraPanel.visibility = View.GONE
                keywordsPanel.visibility = View.GONE
                recentsContainer.visibility = View.GONE

                when (val math = state.board) {
                    is Keyboard.MathKeyboard.Basic ->
                        basicPanel.visibility = View.VISIBLE
                    is Keyboard.MathKeyboard.Functions ->
                        functionsPanel.visibility = View.VISIBLE
                    is Keyboard.MathKeyboard.Algebra ->
                        algebraPanel.visibility = View.VISIBLE
                    is Keyboard.MathKeyboard.Keywords -> {
                        keywordsPanel.visibility = View.VISIBLE
                        // Refills the keyword list every time the Keywords board is shown, so
                        // Recent reflects the latest history.
                        setupTags(math.category)
                    }
                    is Keyboard.MathKeyboard.Recents -> {
                        recentsContainer.visibility = View.VISIBLE
                        // The refresh result is treated as "no recents" and toggles the
                        // empty-state view.
                        val empty = recentsPanel.refresh()

                        if (empty) {
                            recentsEmptyState.visibility = View.VISIBLE
                        } else {
                            recentsEmptyState.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // Panels update after the visibility changes so they see the final state, including the
        // rotating index set above.
        panels.forEach { it.update(this.state) }

        if (isKeyboardUp) {
            keyboardControllerListener.heightUpdated(keypadHeight)
        }
    }

    /**
     * Closes any open popups on every panel. It is called on keyboard toggles and by
     * KeyPressListener.dismissAllPopups.
     */
    fun dismissPopups() {
        panels.forEach {
            // TODO make this an interface?
            it.dismissPopups()
        }
    }

    /**
     * First passes the result on to each Keypad2Fragment found among the child fragments of this
     * fragment's siblings, except those whose parent class name contains "SolutionFragment". Then
     * it tries to decode the result as matrix input and, failing that, as boolean input.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        parentFragmentManager.fragments.forEach { parentFragment ->
            if (parentFragment !is Keypad2Fragment) {
                parentFragment.childFragmentManager.fragments.forEach { fragment ->
                    if (fragment is Keypad2Fragment) {
                        // Keypads hosted inside a SolutionFragment are not forwarded the result
                        val isSolution =
                            parentFragment.javaClass.name.contains("SolutionFragment")

                        if (!isSolution) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                }
            }
        }

        val inputSource = arguments?.let { bundle ->
            when (true) {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) -> {
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT, InputPopupSource::class.java)
                }

                else -> {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(INPUT_SOURCE_ARGUMENT) as? InputPopupSource
                }
            }
        } ?: return

        // Removes the parent-fragment offset that was passed when the popup opened. With no parent
        // fragment the offset is 0 and the code is unchanged.
        var finalRequestCode = requestCode - parentFragment.hashCode()
        val matrixLatex = MatrixSelectionPopupActivity.getLatex(
            finalRequestCode,
            resultCode,
            data,
            inputSource
        )
        if (matrixLatex != null) {
            keyboardControllerListener.keypadDidType(
                matrixLatex.latex,
                matrixLatex.moveBack,
                "Matrix"
            )
            // After a matrix or boolean insert the keypad returns to the Basic math board. The
            // early return skips the super call.
            state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
            update()
            return
        }

        finalRequestCode = requestCode - parentFragment.hashCode()
        val bracketsLatex = BooleanOperatorSelectionPopupActivity.getLatex(
            finalRequestCode,
            resultCode,
            data,
            inputSource
        )
        // Boolean results carry no move-back, so 0 is reported.
        if (bracketsLatex != null) {
            keyboardControllerListener.keypadDidType(
                bracketsLatex,
                0,
                "Boolean"
            )
            state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
            update()
            return
        }

        // Reached only when neither popup produced LaTeX.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Picks the controller listener, preferring the parent fragment over the activity, and throws
     * if neither implements IKeyboardControllerListener. Every later callback depends on this
     * assignment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        keyboardControllerListener =
            if (parentFragment != null && parentFragment is IKeyboardControllerListener) {
                parentFragment
            } else {
                val activity = getSafeActivity()
                if (activity is IKeyboardControllerListener)
                    activity
                else
                    throw RuntimeException("Parent activity or parent fragment must implement IKeyboardControllerListener.")
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val currentView =
            inflater.inflate(R.layout.fragment_keypad2, container, false)
        // Returns no view when the application is not an IApplication. The lateinit views then
        // stay uninitialized, and onResume checks for that case.
        val application =
            getSafeActivity()?.application as? IApplication ?: return null
        this.application = application

        // Panels are wired to the shared listener before the first update(), so taps made after
        // onResume are delivered.
        panels = currentView.collectAllKeypadPanels()
        panels.forEach { it.keyPressListener = listener }

        alphabeticalPanel = currentView.findViewById(R.id.alphabetical)
        mathPanel = currentView.findViewById(R.id.math)
        basicPanel = currentView.findViewById(R.id.basic)
        functionsPanel = currentView.findViewById(R.id.functions)
        algebraPanel = currentView.findViewById(R.id.algebra)
        keywordsPanel = currentView.findViewById(R.id.keywords)
        recentsContainer = currentView.findViewById(R.id.recents_container)
        recentsEmptyState = currentView.findViewById(R.id.recent_empty_state)
        recentsPanel = currentView.findViewById(R.id.recents)
        abcPanel = currentView.findViewById(R.id.abc_keypad)
        greekPanel = currentView.findViewById(R.id.greek_keypad)
        chemistryPanel = currentView.findViewById(R.id.chemistry_keypad)
        keywordContainer = currentView.findViewById(R.id.keyword_container)
        keywordScroll = currentView.findViewById(R.id.keyword_scroll)
        keywordTitle = currentView.findViewById(R.id.keyword_title)

        keywordHistory = (getSafeActivity()?.application as? IApplication)
            ?.keywordHistory

        keywordsEmptyState = currentView.findViewById(R.id.keywords_empty_state)

        // Needs the activity's commands library. It runs after the views are found and before
        // onResume triggers the first update().
        loadTags()

        // A new keyword listener is created for each created view. It holds the fragment only
        // weakly.
        keywordContainer.keywordPressListener = KeywordPressListener(this)

        return currentView
    }

    override fun onDestroy() {
        // Detaches the listener from the panels so they stop forwarding taps to this fragment.
        panels.forEach { it.keyPressListener = null }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Calls update() only when onCreateView finished wiring the views; otherwise it records
        // the condition to Crashlytics instead of crashing.
        if (::alphabeticalPanel.isInitialized) {
            update()
        } else {
            val exception = java.lang.Exception("lateinit property alphabeticalPanel has not been initialized")
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    /**
     * Acts only on a real change of visibility and returns with no callbacks when show matches the
     * current state. Hiding reports height 0, while showing sets the flag and then measures the
     * keypad.
     */
    fun showKeyboard(show: Boolean) {
        val newHeight: Int
        if (isKeyboardUp && !show) {
            newHeight = 0
            isKeyboardUp = false
        } else if (!isKeyboardUp && show) {
            isKeyboardUp = true
            newHeight = keypadHeight
        } else {
            return
        }

        // Height is reported before the toggle notification, and popups are dismissed after both.
        keyboardControllerListener.heightUpdated(newHeight)
        keyboardControllerListener.keyboardWasToggled(isKeyboardUp)
        dismissPopups()
    }

    /**
     * Inserts a new line, then leaves the Algebra board for Basic. On other boards it stays put.
     */
    private fun keypadSystemOfEquations(fragment: Keypad2Fragment) {
        fragment.keyboardControllerListener.keypadNewLinePressed()

        when (fragment.state.currentKeyboard.label) {
            "Algebra" -> {
                fragment.state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
                update()
            }
        }
    }

    /**
     * Routes panel taps to the controller and changes the keyboard state. The weak reference means
     * a tap arriving after the fragment is gone is ignored.
     */
    class KeyPressListener(fragment: Keypad2Fragment) :
        IKeyPressListener {

        private val ref = WeakReference<Keypad2Fragment>(fragment)

        override fun keyPressed(tapAction: TapAction) {
            val fragment = ref.get() ?: return
            when (tapAction) {
                is TapAction.Key -> {
                    tapAction.string
                    tapAction.moveBack
                    fragment.keyboardControllerListener.keypadDidType(
                        tapAction.string,
                        tapAction.moveBack,
                        fragment.state.currentKeyboard.label
                    )

                    // Greek, Functions and Algebra act as one-shot boards that drop back to Basic
                    // after a key is typed. Matching relies on equality of Keyboard values rather
                    // than identity.
                    when (fragment.state.currentKeyboard) {
                        Keyboard.Alphabetical(Keyboard.MainKeyboard.Greek),
                        Keyboard.Math(Keyboard.MathKeyboard.Functions()),
                        ->
                            fragment.state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())

                        Keyboard.Math(Keyboard.MathKeyboard.Algebra()) -> {
                            fragment.state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
                        }

                        else -> {
                        }
                    }
                }

                is TapAction.KeyAlternates -> {
                    // Shift picks the alternate string. The flag is not cleared here; only
                    // Command.Shift and a keyboard switch change it.
                    val string = if (fragment.state.shiftPressed) {
                        tapAction.alternate
                    } else {
                        tapAction.normal
                    }

                    fragment.keyboardControllerListener.keypadDidType(
                        string,
                        0,
                        fragment.state.currentKeyboard.label
                    )
                }
                is TapAction.PerformCommand -> {
                    tapAction.command
                    // Logs each command's label before dispatching it.
                    fragment.application.networkClient.detailedLog(LogActivityTypes.Pad, tapAction.command.logLabel)
                    when (tapAction.command) {
                        Command.Backspace ->
                            fragment.keyboardControllerListener.keypadBackPressed()
                        Command.MoveLeft ->
                            fragment.keyboardControllerListener.keypadLeftPressed()
                        Command.MoveRight ->
                            fragment.keyboardControllerListener.keypadRightPressed()
                        Command.NewLine ->
                            fragment.keyboardControllerListener.keypadNewLinePressed()
                        Command.SystemOfEquations ->
                            fragment.keypadSystemOfEquations(fragment)
                        Command.Go ->
                            fragment.keyboardControllerListener.keypadGoPressed()
                        // Toggles shift. update() at the end pushes the new flag to the panels.
                        Command.Shift ->
                            fragment.state.shiftPressed = !fragment.state.shiftPressed
                        Command.InsertMatrix ->
                            fragment.openMatrixSelection()
                        Command.InsertBoolean ->
                            fragment.openBooleanSelection()
                    }
                }

                is TapAction.Rotating -> {
                    // Re-dispatches the action at the index update() last set: 3 on alphabetical
                    // boards, 0 on math boards.
                    val index = fragment.state.rotatingButtonIndex
                    keyPressed(
                        tapAction.rotatingTapActions[index]
                    )
                    // The recursive call already ran update(), so returning here avoids a second
                    // update.
                    return
                }
                is TapAction.SwitchKeyboard -> {
                    // Switching boards always clears shift before the new keyboard is logged and
                    // shown.
                    fragment.state.shiftPressed = false
                    fragment.state.currentKeyboard = tapAction.newKeyboard
                    tapAction.newKeyboard
                    fragment.application.networkClient.detailedLog(LogActivityTypes.Pad, "KeyboardType", tapAction.newKeyboard.label)
                }

                is TapAction.NoActionSpacer -> {
                }
            }

            // Runs after every tap type except Rotating, including spacers.
            fragment.update()
        }

        override fun dismissAllPopups() {
            val fragment = ref.get() ?: return
            fragment.dismissPopups()
        }
    }

    /**
     * Handles taps on keyword chips. It types the keyword, returns to the Basic math board and
     * refreshes, and does nothing once the fragment has been collected.
     */
    class KeywordPressListener(fragment: Keypad2Fragment) : IKeywordPressListener {
        private val ref = WeakReference<Keypad2Fragment>(fragment)

        override fun onKeywordPressed(keywordId: String) {
            ref.get()?.let {
                it.handleKeywordPressed(keywordId)
                it.state.currentKeyboard = Keyboard.Math(Keyboard.MathKeyboard.Basic())
                it.update()
            }
        }
    }
}

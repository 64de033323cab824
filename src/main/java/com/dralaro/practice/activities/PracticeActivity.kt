/*
 * Runs one practice or quiz session. onCreate picks the session type from the intent extras and
 * binds the views and click handlers. It then adds the two keypad fragments (plus the subtopic
 * selector for subtopic practice) and loads the input page into a WebView that has a JavaScript
 * bridge. Problems arrive as Bolts tasks from the session held in problemGetter and are drawn on
 * the UI thread through PracticeUiUpdater. Keypad events become script calls on the input page,
 * and the go key reads the answer back through SolutionReceiver. Two clocks run: problemTimer for
 * the current problem and a one-second handler tick for the quiz display, both governed by
 * isTimerPaused and isQuizStarted. Hint and prompt screens report back through onActivityResult.
 */
package com.dralaro.practice.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.commit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.SubTopicHost
import app.camera.SubTopicSelectorFragment
import app.keypad.KeyboardFragment
import app.keypad.KeypadFragment
import app.keypad.PracticeKeyboardController
import app.listeners.DispatchRunnable
import app.practice.ui.BackPressedCallback
import app.practice.ui.ElapsedTimer
import app.practice.ui.PageSpacerLayoutListener
import app.practice.ui.PersistenceProvider
import app.practice.ui.PracticeClickListener
import app.practice.ui.PracticeJsBridge
import app.practice.ui.PracticeResultHandler
import app.practice.ui.PracticeSession
import app.practice.ui.PracticeStepContinuation
import app.practice.ui.PracticeTouchListener
import app.practice.ui.PracticeUiUpdater
import app.practice.ui.ProblemSession
import app.practice.ui.QuizSessionController
import app.practice.ui.ScriptResultCallback
import app.practice.ui.SolutionReceiver
import bolts.Task
import bolts.TaskCompletionSource
import com.google.gson.Gson
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeProblemHolder
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.ui.keypad.IKeyboardControllerListener
import com.dralaro.symbolablibrary.ui.latex.LaTeXView
import com.dralaro.symbolablibrary.ui.views.WebViewContainer
import com.dralaro.symbolablibrary.utils.DralaroBlurringView
import com.dralaro.symbolablibrary.utils.Encoder
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.SolutionLinker
import java.util.Locale

/**
 * The practice and quiz screen. A "QUIZ_DATA" extra runs a quiz through QuizSessionController;
 * otherwise "TOPIC_ID" and "SUBTOPIC_ID" run subtopic practice (or an assignment with
 * "IS_ASSIGNMENT") through ProblemSession. The answer is typed into the input page of a WebView
 * (asset practice_input.html) through the keypads.
 */
class PracticeActivity : LanguageSensitiveActivity(), IKeyboardControllerListener, SubTopicHost {

    companion object {
        const val NO_VALUE = 0
        const val DEFAULT_VALUE = 0

        /** Request codes of the screens this one opens; 198 and 828 are fixed by their callers. */
        const val CAMERA_REQUEST = 198
        const val PROMPT_REQUEST = 828
        /**
         * Hints are opened by showSteps and the leave prompt by onCloseClicked; onActivityResult
         * dispatches on these codes.
         */
        const val HINTS_REQUEST = 829
        const val LEAVE_REQUEST = 830

        /**
         * Loaded at the end of onCreate, after the JavaScript bridge is attached.
         */
        const val INPUT_PAGE_URL = "file:///android_asset/practice_input.html"
    }

    /**
     * Set in onCreate before any view setup. It is either a QuizSessionController or a
     * ProblemSession, and several methods branch on its runtime type.
     */
    lateinit var problemGetter: PracticeSession
    /**
     * Comes from the quiz type when QUIZ_DATA is present; otherwise it is Assignment or SubTopic,
     * depending on IS_ASSIGNMENT.
     */
    lateinit var practiceType: PracticeType
    lateinit var keyboardController: PracticeKeyboardController

    /** Seconds spent on the current problem; the session adds them to the answer it sends. */
    val problemTimer = ElapsedTimer()

    /**
     * While true, startTimer does nothing. It starts true for quizzes, is set by pauseQuiz and is
     * cleared by resumeQuiz.
     */
    var isTimerPaused = false
    /**
     * Keeps timerTick from being posted twice; stopTimer clears it, so the next startTimer posts
     * the tick again.
     */
    var isQuizStarted = false
    @Volatile
    var inputReady = false
    /**
     * True while an answer check is in progress; keypadGoPressed ignores presses until the check's
     * task completes.
     */
    var verifying = false
    /**
     * While false, loadProblem uses the requested index from the intent instead of its argument.
     */
    var problemsLoaded = false
    var notificationInfo: NotificationInfo? = null

    /** The notification the screen was opened from, if any ("NOTIFICATION_ID"). */
    var groupId: String? = null
    var userRequestedQuiz = false
    var subTopicSelector: SubTopicSelectorFragment? = null

    /**
     * -1 means no index was requested through PROBLEM_INDEX.
     */
    private var requestedProblemIndex = -1
    /**
     * Not reset by stopTimer, so a pause and resume continue the displayed count.
     */
    private var quizSeconds = 0
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Each run adds a second, redraws the label and reposts itself after 1000 ms until stopTimer
     * removes it; after 75 runs the label reads 1:15.
     */
    private val timerTick = object : Runnable {
        override fun run() {
            quizSeconds++
            showQuizTime()
            timerHandler.postDelayed(this, 1000)
        }
    }

    /**
     * SYNCHRONIZED makes the first access from any thread create the value exactly once;
     * PersistenceProvider is the initializer.
     */
    private val persistenceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, PersistenceProvider(1, this))
    /**
     * The lazy value is cast on every read.
     */
    val persistence: Persistence
        get() = persistenceLazy.value as Persistence

    lateinit var doingPractice: View
    lateinit var doingPracticeScrollView: ScrollView
    lateinit var insideScrollLayout: View
    lateinit var pageSpacer: View
    lateinit var toastContainer: View
    lateinit var toastText: TextView
    lateinit var endQuiz: View
    lateinit var finishQuiz: Button
    lateinit var finishQuizAlt: Button
    lateinit var goBackToUnanswered: Button
    lateinit var completedQuizImage: ImageView
    lateinit var finishQuizText: TextView
    lateinit var blurringViewContainer: View
    lateinit var previousProblemButton: Button
    lateinit var nextProblemButton: Button
    lateinit var summaryBtn: View
    lateinit var progressBarQuestion: View
    lateinit var laTeXView: LaTeXView
    lateinit var totalQuestions: TextView
    lateinit var saveProblemButton: ImageView
    lateinit var quizTypeText: TextView
    lateinit var quizNameText: TextView
    lateinit var timerText: TextView
    lateinit var hintFlash: View
    lateinit var inputWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice)
        findViewById<View>(R.id.practice_root).applySystemWindowInsetsToMargin(window)

        // Read before the session is built, so loadProblem and the leave logic can use them.
        groupId = intent.getStringExtra("NOTIFICATION_ID")
        userRequestedQuiz = intent.getBooleanExtra("USER_REQUESTED_QUIZ", false)
        requestedProblemIndex = intent.getIntExtra("PROBLEM_INDEX", -1)

        // A quiz carries its data; practice carries the topic and subtopic keys.
        val quizJson = intent.getStringExtra("QUIZ_DATA")
        var topicKey: String
        if (quizJson != null) {
            // The quiz JSON is parsed with Gson, and its quiz type chooses among the three quiz
            // practice types.
            val quizData = Gson().fromJson(quizJson, UserQuizData::class.java)
            practiceType = when (quizData.quizType) {
                QuizType.Custom -> PracticeType.CustomQuiz
                QuizType.PopQuiz -> PracticeType.PopQuiz
                QuizType.Regular -> PracticeType.RegularQuiz
            }
            problemGetter = QuizSessionController(this, quizData, problemTimer)
            topicKey = quizData.topic
        } else {
            // TOPIC_PAGE is the fallback when TOPIC_ID is missing, and an empty key is used when
            // both are missing.
            topicKey = intent.getStringExtra("TOPIC_ID") ?: intent.getStringExtra("TOPIC_PAGE") ?: ""
            val subTopicKey = intent.getStringExtra("SUBTOPIC_ID") ?: ""
            practiceType = if (intent.getBooleanExtra("IS_ASSIGNMENT", false)) PracticeType.Assignment else PracticeType.SubTopic
            val session = ProblemSession(this, topicKey, subTopicKey, problemTimer)
            problemGetter = session
            // The key is replaced with the topic the session resolved, and that key is what the
            // math keypad receives.
            topicKey = session.topic.key
        }

        doingPractice = findViewById(R.id.doing_practice)
        doingPracticeScrollView = findViewById(R.id.doing_practice_scroll_view)
        insideScrollLayout = findViewById(R.id.inside_scroll_layout)
        pageSpacer = findViewById(R.id.page_spacer)
        toastContainer = findViewById(R.id.toast_container)
        toastText = findViewById(R.id.toast_text)
        endQuiz = findViewById(R.id.end_quiz)
        finishQuiz = findViewById(R.id.finish_quiz)
        finishQuizAlt = findViewById(R.id.finish_quiz_alt)
        goBackToUnanswered = findViewById(R.id.go_back_to_unanswered)
        completedQuizImage = findViewById(R.id.completed_quiz_image)
        finishQuizText = findViewById(R.id.finish_quiz_text)
        blurringViewContainer = findViewById(R.id.blurring_view_container)
        previousProblemButton = findViewById(R.id.previous_problem_button)
        nextProblemButton = findViewById(R.id.next_problem_button)
        summaryBtn = findViewById(R.id.summary_button)
        progressBarQuestion = findViewById(R.id.progress_bar_question)
        laTeXView = findViewById(R.id.problem_latex_view)
        totalQuestions = findViewById(R.id.total_questions)
        saveProblemButton = findViewById(R.id.save_problem_button)
        quizTypeText = findViewById(R.id.quiz_type_text)
        quizNameText = findViewById(R.id.quiz_name_text)
        timerText = findViewById(R.id.timer_text)
        hintFlash = findViewById(R.id.hint_flash)

        findViewById<View>(R.id.close_button).setOnClickListener(PracticeClickListener(this, 0))
        summaryBtn.setOnClickListener(PracticeClickListener(this, 1))
        findViewById<View>(R.id.hint_button).setOnClickListener(PracticeClickListener(this, 2))
        toastContainer.setOnClickListener(PracticeClickListener(this, 3))
        timerText.setOnClickListener(PracticeClickListener(this, 4))
        saveProblemButton.setOnClickListener(PracticeClickListener(this, 5))
        finishQuiz.setOnClickListener(PracticeClickListener(this, 6))
        // Both finish buttons share the same listener code, so they act the same.
        finishQuizAlt.setOnClickListener(PracticeClickListener(this, 6))
        goBackToUnanswered.setOnClickListener(PracticeClickListener(this, 7))
        findViewById<View>(R.id.start_quiz_button).setOnClickListener(PracticeClickListener(this, 8))
        previousProblemButton.setOnClickListener(PracticeClickListener(this, 10))
        // The next button calls onNextClicked directly; the other controls go through
        // PracticeClickListener with a code each.
        nextProblemButton.setOnClickListener { onNextClicked() }
        doingPracticeScrollView.setOnTouchListener(PracticeTouchListener(0, this))

        // Quiz-only controls: the timer, the quiz labels and the overlay that starts the quiz.
        val quizVisibility = if (practiceType.isQuiz) View.VISIBLE else View.GONE
        timerText.visibility = quizVisibility
        quizTypeText.visibility = quizVisibility
        quizNameText.visibility = quizVisibility
        blurringViewContainer.visibility = quizVisibility
        // A quiz's clock waits for its start button.
        isTimerPaused = practiceType.isQuiz
        findViewById<DralaroBlurringView>(R.id.blurring_view).targetView = doingPractice
        // Saving a problem is offered only outside quizzes, and the summary, feedback and end-quiz
        // views start hidden.
        saveProblemButton.visibility = if (practiceType.isQuiz) View.GONE else View.VISIBLE
        summaryBtn.visibility = View.GONE
        toastContainer.visibility = View.GONE
        endQuiz.visibility = View.GONE

        val progressList = findViewById<RecyclerView>(R.id.practice_progress_list)
        progressList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The progress strip shows the session's own progress model, so it updates from the
        // session rather than from this screen.
        progressList.adapter = problemGetter.progressModel

        // The controller is created first because both keypad fragments receive it as their
        // listener; the two fragments are added in one transaction.
        keyboardController = PracticeKeyboardController(this)
        val mathKeypad = KeypadFragment().apply {
            arguments = Bundle().also { it.putString("TOPIC_ID", topicKey) }
            listener = keyboardController
        }
        val abcKeyboard = KeyboardFragment().apply { listener = keyboardController }
        keyboardController.mathKeyboardFragment = mathKeypad
        keyboardController.abcKeyboardFragment = abcKeyboard
        supportFragmentManager.commit {
            add(R.id.math_keypad_container, mathKeypad)
            add(R.id.abc_keyboard_container, abcKeyboard)
        }

        // The subtopic drop-down belongs to subtopic practice only.
        val session = problemGetter
        // The selector needs both the SubTopic practice type and a ProblemSession, since its
        // arguments come from the session's topic and subtopic.
        if (practiceType.isSubTopic && session is ProblemSession) {
            val selector = SubTopicSelectorFragment().apply {
                arguments = Bundle().also {
                    it.putString("TOPIC_KEY", session.topic.key)
                    it.putString("SUBTOPIC_KEY", session.subTopic.key)
                }
            }
            subTopicSelector = selector
            supportFragmentManager.commit { add(R.id.subtopic_selector_container, selector) }
        }

        val webViewContainer = findViewById<WebViewContainer>(R.id.practice_input_container)
        inputWebView = webViewContainer.webView
        // A background colour of 0 makes the WebView transparent.
        inputWebView.setBackgroundColor(0)
        inputWebView.settings.javaScriptEnabled = true
        inputWebView.settings.domStorageEnabled = true
        // The bridge is exposed to the page's scripts under the name AndroidFunction. It is
        // attached before loadUrl because an added interface only becomes available from the next
        // page load.
        inputWebView.addJavascriptInterface(PracticeJsBridge(this), "AndroidFunction")
        inputWebView.loadUrl(INPUT_PAGE_URL)

        // The first layout pass loads the current problem (see PageSpacerLayoutListener).
        doingPracticeScrollView.viewTreeObserver.addOnGlobalLayoutListener(PageSpacerLayoutListener(this, webViewContainer))

        // The callback is tied to this activity's lifecycle and is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, BackPressedCallback.BACK_FROM_PRACTICE_ACTIVITY))
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops the quiz tick; problemTimer keeps its last tick time.
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        // Passing false keeps the current problem's start time unless none is set yet
        // (lastTickMillis below 0).
        startTimer(false)
    }

    /** Runs a script of the input page; the page's answer, if any, is dropped. */
    fun runJavaScript(script: String) {
        // The cast is unchecked because ScriptResultCallback is not declared with a String type
        // here.
        @Suppress("UNCHECKED_CAST")
        inputWebView.evaluateJavascript(script, ScriptResultCallback() as ValueCallback<String>)
    }

    // region problems

    /**
     * Loads the problem at [index] (-1: the one the session picks) and shows it. The first load
     * honours a "PROBLEM_INDEX" extra.
     */
    fun loadProblem(isNext: Boolean, index: Int) {
        // If PROBLEM_INDEX was 3 and no problems are loaded yet, problem 3 is loaded whatever
        // index is passed.
        val target = if (!problemsLoaded && requestedProblemIndex >= 0) requestedProblemIndex else index
        if (isNext) {
            runOnUiThread { progressBarQuestion.visibility = View.VISIBLE }
        }
        // The quiz tick stops while a problem is loading.
        stopTimer()
        val session = problemGetter
        @Suppress("UNCHECKED_CAST")
        var loaded = session.getResultAt(target) as Task<Any?>
        if (session is ProblemSession) {
            // The holder stored by the session goes on to the finished-subtopic check.
            loaded = loaded.onSuccess { session.problemHolder }
                .continueWith(PracticeStepContinuation<PracticeProblemHolder?>(this, session))
        }
        // A faulted load is rethrown, so PracticeResultHandler receives the error. On success, the
        // screen is redrawn and the chain yields true.
        loaded.continueWith { task ->
            if (task.isFaulted) throw task.error
            runOnUiThread(PracticeUiUpdater(this, 0))
            true
        }.continueWith(PracticeResultHandler<Boolean>(this, 1))
    }

    /** Loads the next problem the session picks. */
    fun loadNextProblem(isNext: Boolean, clearInput: Boolean) {
        // The redraw is posted before the load starts, so it runs ahead of the new problem being
        // shown.
        if (clearInput) {
            runOnUiThread(PracticeUiUpdater(this, 0))
        }
        loadProblem(isNext, -1)
    }

    /** Moves to problem [qNumber]; in a quiz, the end position shows the finish screen. */
    fun goToProblem(isEndOfQuiz: Boolean, qNumber: Int) {
        val session = problemGetter
        // For a quiz of 10 problems, the end position is index 10, one past the last problem,
        // which shows the finish screen.
        val target = if (isEndOfQuiz && session is QuizSessionController) session.quizData.problems.size else qNumber
        loadProblem(true, target)
    }

    /** Redraws the problem, the navigation and the go key for the current state. */
    fun refreshProblem() {
        runOnUiThread(PracticeUiUpdater(this, 3))
        // Quizzes never count as solved here, and a null correct flag counts as unsolved.
        val solved = !practiceType.isQuiz && problemGetter.problemData?.correct == true
        runOnUiThread(PracticeUiUpdater(this, if (solved) 2 else 1))
    }

    private fun onNextClicked() {
        val session = problemGetter
        // A quiz advances one position; finished practice leaves the screen; otherwise the next
        // index is correctCount + 1, so with 2 correct answers, problem 3 is loaded.
        if (session is QuizSessionController) {
            goToProblem(false, session.currentIndex + 1)
        } else if (problemGetter.isCompleted) {
            backToTopics()
            finish()
        } else {
            // Skips to the following problem of the subtopic.
            PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Practice, "NextProblem")
            runOnUiThread(PracticeUiUpdater(this, 0))
            loadProblem(true, problemGetter.correctCount + 1)
        }
    }

    /** A correct answer in practice: the go key now moves on, and the progress is redrawn. */
    fun onProblemSolved(holder: PracticeProblemHolder) {
        // The holder is not read; the redraw takes the solved state from the session.
        showToast(ToastType.Correct, null)
        refreshProblem()
    }

    /** Shows the answer feedback above the input; it hides itself after a few seconds. */
    fun showToast(type: ToastType, message: String?) {
        // A non-null message replaces the standard text for the toast type.
        val text = message ?: getString(
            when (type) {
                ToastType.Correct -> R.string.correct
                ToastType.Partial -> R.string.partially_correct
                ToastType.Incorrect -> R.string.incorrect
            }
        )
        toastText.text = text
        toastContainer.visibility = View.VISIBLE
        doingPracticeScrollView.post(PracticeUiUpdater(this, 5))
        // The same hideToast instance is removed and then reposted, so each toast restarts the
        // 4000 ms wait. A toast at 0 s followed by one at 3 s hides at 7 s.
        toastContainer.removeCallbacks(hideToast)
        toastContainer.postDelayed(hideToast, 4000)
    }

    /**
     * A single instance is kept so that removeCallbacks can match the runnable posted earlier.
     */
    private val hideToast = PracticeUiUpdater(this, 4)

    /** Opens the hints of the current problem. */
    fun showSteps(problem: ProblemSession, holder: PracticeProblemHolder) {
        val intent = Intent(this, ShowHintsActivity::class.java)
        // The holder's raw content is sent if present; otherwise the holder is serialised with
        // Gson.
        intent.putExtra("PROBLEM_HOLDER", holder.rawProblemHolderContent ?: Gson().toJson(holder))
        intent.putExtra("PROBLEM_DISPLAY", holder.problem?.problemDisplay)
        intent.putExtra("PROBLEM", holder.problem?.problem)
        intent.putExtra("SUBJECT_KEY", problem.topic.subjectIdForTopicList)
        intent.putExtra("TOPIC_KEY", problem.topic.key)
        intent.putExtra("SUBTOPIC_KEY", problem.subTopic.key)
        intent.putExtra("HAS_PLOT", holder.plot != null)
        // A problem without a seconds value starts the hints screen at 0.
        intent.putExtra("START_SECONDS", holder.problem?.seconds ?: 0)
        startActivityForResult(intent, HINTS_REQUEST)
    }

    // endregion

    // region quiz and timer

    fun startTimer(restartProblemTime: Boolean) {
        if (isTimerPaused) {
            return
        }
        // A negative lastTickMillis means the problem clock has not started; a restart resets it
        // whatever its value.
        if (restartProblemTime || problemTimer.lastTickMillis < 0) {
            problemTimer.lastTickMillis = System.currentTimeMillis()
        }
        // The quiz tick is posted only if none is running, so calling this repeatedly does not
        // speed up the clock.
        if (practiceType.isQuiz && !isQuizStarted) {
            isQuizStarted = true
            timerHandler.postDelayed(timerTick, 1000)
        }
    }

    fun stopTimer() {
        // Only the quiz tick stops here; problemTimer's last tick time stays as it is.
        timerHandler.removeCallbacks(timerTick)
        isQuizStarted = false
    }

    fun pauseQuiz() {
        stopTimer()
        // The pause flag is set after stopping, so an onResume during the pause cannot restart the
        // tick; the blur overlay covers the problem.
        isTimerPaused = true
        blurringViewContainer.visibility = View.VISIBLE
    }

    fun resumeQuiz() {
        isTimerPaused = false
        blurringViewContainer.visibility = View.GONE
        // Passing true restarts the problem clock from now, so the paused time is not counted
        // toward the current problem.
        startTimer(true)
    }

    /** The finish screen of a quiz is showing: the clock stops. */
    fun onQuizFinished() {
        stopTimer()
        keyboardController.dismissPopups()
    }

    private fun showQuizTime() {
        // Locale.US keeps the digits in Western form; 125 seconds shows as 2:05.
        timerText.text = String.format(Locale.US, "%d:%02d", quizSeconds / 60, quizSeconds % 60)
    }

    // endregion

    // region leaving

    fun onCloseClicked() {
        // Cases are checked in order: any quiz, then an assignment, then subtopic practice with
        // work on the current problem, then empty subtopic practice.
        val promptType = when {
            practiceType.isQuiz -> PromptType.LeaveQuiz
            practiceType == PracticeType.Assignment -> PromptType.LeaveAssignment
            (problemGetter as? ProblemSession)?.problemHolder?.isWorkedOn == true -> PromptType.LeaveSubTopic
            else -> PromptType.LeaveEmptySubTopic
        }
        val intent = Intent(this, FullScreenPromptActivity::class.java)
        intent.putExtra("PROMPT_TYPE", promptType)
        (problemGetter as? ProblemSession)?.let {
            intent.putExtra(" SUBTOPIC_KEY", it.subTopic.key)
            intent.putExtra(" TOPIC_ID", it.topic.key)
        }
        startActivityForResult(intent, LEAVE_REQUEST)
    }

    /** Leaving practice: the dashboard is refreshed so the topic lists show the new progress. */
    fun backToTopics() {
        // Only practice changes the dashboard progress, so quizzes leave the cached dashboard in
        // place.
        if (!practiceType.isQuiz) {
            PracticeApp.appInstance.dashboardRepository.invalidate()
        }
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Practice, "BackToTopics")
    }

    override fun onAvailableSubTopicsShown(shown: Boolean, defaultSubTopic: Boolean) {
        // The practice area is dimmed while the subtopic list is open.
        doingPractice.alpha = if (shown) 0.5f else 1f
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CAMERA_REQUEST -> {
                val latex = data?.getStringExtra(SolutionLinker.GRAPH_REMOTE_ID_EXTRA_CAMERA)
                if (resultCode == RESULT_OK && latex != null) {
                    // A camera result is applied only when the result code is RESULT_OK and the
                    // extra is present.
                    runOnUiThread(DispatchRunnable(6, this, latex))
                }
            }
            HINTS_REQUEST -> {
                // The hint count only grows. If 2 hints are recorded and the screen returns 1, the
                // count stays at 2.
                val count = data?.getIntExtra("HINT_COUNT", 0) ?: 0
                val problem = problemGetter.problemData
                if (problem != null && count > problem.hints) {
                    problem.hints = count
                }
                refreshProblem()
            }
            PROMPT_REQUEST, LEAVE_REQUEST -> {
                // Any non-OK result counts as Canceled; an OK result with no valid extra gives
                // null and falls through to the else branch.
                val result = if (resultCode == RESULT_OK) {
                    data?.getSerializableExtra("RESULT_KEY") as? FullScreenPromptResultType
                } else {
                    FullScreenPromptResultType.Canceled
                }
                when (result) {
                    // Start over (a finished subtopic) or leave (the exit prompts).
                    FullScreenPromptResultType.Destructive -> {
                        val session = problemGetter
                        // On the finished-subtopic prompt, Destructive clears the subtopic's
                        // summary on the server and the continuation gets the subtopic key. On the
                        // leave prompt, Destructive leaves the screen.
                        if (requestCode == PROMPT_REQUEST && session is ProblemSession) {
                            PracticeApp.appInstance.networkClient.clearSummaryDataBySubtopic(
                                session.topic.subjectIdForTopicList ?: "", session.topic.key, session.subTopic.key
                            ).continueWith(PracticeStepContinuation<Any?>(2, this, session.subTopic.key))
                        } else {
                            backToTopics()
                            finish()
                        }
                    }
                    FullScreenPromptResultType.OptionalThirdAction -> {
                        backToTopics()
                        finish()
                    }
                    else -> Unit
                }
            }
        }
    }

    // endregion

    // region keypads

    override fun keypadDidType(content: String, selectionStartBeforeAction: Int, beforeLeftParentheses: String?, isAbsText: Boolean) {
        // The content goes through Encoder.addDoubleBackslash before it is placed inside the
        // double-quoted script argument, followed by the cursor position and the absolute-value
        // flag.
        runJavaScript("addToInput(\"" + Encoder.addDoubleBackslash(content) + "\", " + selectionStartBeforeAction + ", " + isAbsText + ");")
    }

    override fun keypadNewLinePressed() {
        // A new line on the keypad is handled the same way as the go key.
        keypadGoPressed()
    }

    override fun keypadBackPressed() {
        runJavaScript("deleteBack();")
    }

    /**
     * The go key checks the typed answer; once a practice problem is solved it moves on. The
     * answer is read from the input page and handed to SolutionReceiver.
     */
    override fun keypadGoPressed() {
        // When a practice problem is already solved, go loads the next problem and clears the
        // input instead of checking again.
        if (!practiceType.isQuiz && problemGetter.problemData?.correct == true) {
            loadNextProblem(true, true)
            return
        }
        // A press during a check, or with no problem loaded, is ignored.
        if (verifying || problemGetter.problemData == null) {
            return
        }
        verifying = true
        // The answer task is given to SolutionReceiver with the input page's reply. When it
        // completes, quizzes also run PracticeResultHandler, and verifying is cleared in all
        // modes.
        val answered = TaskCompletionSource<Boolean>()
        if (practiceType.isQuiz) {
            answered.task.continueWith(PracticeResultHandler<Boolean>(this, 4))
        }
        answered.task.continueWith { verifying = false }
        @Suppress("UNCHECKED_CAST")
        inputWebView.evaluateJavascript("getInput();", SolutionReceiver(this, true, answered) as ValueCallback<String>)
    }

    override fun keypadLeftPressed() {
        runJavaScript("moveLeft();")
    }

    override fun keypadRightPressed() {
        runJavaScript("moveRight();")
    }

    override fun dismissPopups() {
        keyboardController.dismissPopups()
    }

    override fun heightUpdated(keypadHeight: Int) {
        // Height and keyboard changes post the same redraw on the scroll view, so it runs after
        // the new layout.
        doingPracticeScrollView.post(PracticeUiUpdater(this, 5))
    }

    override fun keyboardWasToggled(isToggledOut: Boolean) {
        doingPracticeScrollView.post(PracticeUiUpdater(this, 5))
    }

    // endregion
}

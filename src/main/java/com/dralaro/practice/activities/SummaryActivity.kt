/*
 * Shows the end-of-practice or quiz summary screen and lets the user submit an assignment or start
 * the subtopic over. onCreate binds every view, reads the intent extras and decides between quiz
 * mode and subtopic mode. onResume then fetches the summary data on each resume and hands it to
 * SummaryTaskCallback. The summaryData field is the shared state read by totalSeconds,
 * answerTypes, updateTimes and showEncouragement. Submitting takes two steps: handleSubmit(false)
 * opens a confirmation prompt, and onActivityResult either clears the subtopic data or calls
 * handleSubmit(true) to send the submission.
 */
package com.dralaro.practice.activities

import prompt.ActivityResultParser
import app.practice.ui.ScoreAnimator
import app.practice.ui.SummaryClickListener
import app.practice.ui.SummaryQuizCallback
import app.practice.ui.SummaryTaskCallback
import app.practice.ui.SummaryTopicLinkSpan
import app.practice.ui.UpgradeLinkSpan
import app.practice.ui.PersistenceProvider
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.helpers.AnswerType
import com.dralaro.practice.helpers.ScoreDisplayDecision
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.practice.model.UiScrollViewListener
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.models.userdata.UserSummaryData
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * Registers itself as a UiScrollViewListener so that scroll notifications rebuild the plain list
 * container from the equationsList adapter.
 */
class SummaryActivity : LanguageSensitiveActivity(), UiScrollViewListener {
    /**
     * Empties listScrollContainer and refills it on every call, so it always holds exactly one
     * child per adapter item, in adapter order. The work grows with the adapter count on each
     * scroll event.
     */
    override fun onScrollChanged() {
        listScrollContainer.removeAllViews()

        for (i in 0 until equationsList.adapter.count) {
            // Passing null as convertView makes the adapter build a fresh view for every row,
            // because the views removed above are never handed back for reuse.
            val view = equationsList.adapter.getView(i, null, listScrollContainer)
            listScrollContainer.addView(view)
        }
        // Asks for a redraw after the children have been swapped.
        listScrollContainer.invalidate()
    }

    /**
     * Set only in onCreate, when a quizId extra is present; onResume reads it to choose between
     * the quiz fetch and the subtopic fetch.
     */
    var isQuiz = false
    var isLoading = false
    var scoreText: TextView? = null
    var overlayFrame: FrameLayout? = null
    lateinit var linkText: TextView
    lateinit var upgradeLinkTxt: TextView
    var shareIcon: ImageView? = null
    lateinit var encourageTitle: TextView
    var percentText: TextView? = null
    var correctText: TextView? = null
    var problemsText: TextView? = null
    lateinit var progressText: TextView
    lateinit var encourageSummary: TextView
    lateinit var goBtnSummary: Button
    var feedbackText: TextView? = null
    var averageText: TextView? = null
    lateinit var correctCountText: TextView
    var timeSpentText: TextView? = null
    /**
     * Starts as an empty string and is replaced from the intent in onCreate; the submit and
     * start-over calls send it as it stands.
     */
    var subtopicKey: String = ""
    var summaryHeader: TextView? = null
    lateinit var nonSubscribedLayout: LinearLayout
    lateinit var summaryEncourage: LinearLayout
    var progressIcon: ImageView? = null
    var problemsContainer: LinearLayout? = null
    lateinit var summarySpinner: LinearLayout
    var summaryContainer: LinearLayout? = null
    var summaryTable: LinearLayout? = null
    var summaryFooter: LinearLayout? = null
    lateinit var continuePractice: Button
    lateinit var equationsList: ListView
    var bottomContainer: LinearLayout? = null
    lateinit var listScrollContainer: LinearLayout
    var contentLayout: LinearLayout? = null
    lateinit var takePopQuiz: Button
    /**
     * topicName, topicKey and topicId are assigned in onCreate with an empty-string fallback, so
     * onResume can read topicId safely.
     */
    lateinit var topicName: String
    lateinit var topicKey: String
    lateinit var topicId: String
    /**
     * When non-null, this switches the screen into quiz mode.
     */
    var quizId: String? = null
    var level: String? = null
    var subjectKey: String? = null
    /**
     * handleSubmit sends nothing unless both notificationId and subjectKey are non-null.
     */
    var notificationId: String? = null
    /**
     * Stays null until something outside this class sets it; the readers below treat null as no
     * data.
     */
    var summaryData: UserSummaryData? = null
    var hasSubmitted = false
    var hasSubmittedNow = false
    var userRequestedQuiz = false
    lateinit var textTitle: TextView
    lateinit var tipsLayout: LinearLayout
    lateinit var tipTxtChange: TextView
    lateinit var scoresLayout: LinearLayout
    lateinit var submitBtnLayout: LinearLayout
    lateinit var submittedLayout: LinearLayout
    lateinit var checkedImg: ImageView
    lateinit var subtopicButtons: LinearLayout
    lateinit var takeAnotherQuizIconId: ImageView
    lateinit var takeAnotherQuizTxt: TextView
    lateinit var almostThereLayout: LinearLayout
    lateinit var almostThereSummary: TextView
    lateinit var afterQuizSummary: LinearLayout
    lateinit var afterQuizAnswered: TextView
    lateinit var afterSummaryCorrectAnswer: TextView
    lateinit var afterSummaryHintUsed: TextView
    lateinit var summaryPartiallyCorrect: TextView
    lateinit var summaryMultipleAttempts: TextView
    lateinit var summaryNoAnswer: TextView

    /**
     * Built on first access under a lock, so concurrent first reads get the same instance.
     */
    val persistence by lazy(LazyThreadSafetyMode.SYNCHRONIZED, PersistenceProvider(2, this))
    // Its setter gets its own JVM name, apart from Activity.setVisible.
    @set:JvmName("setSubmitVisible")
    var isVisible = true
    /**
     * Read from the OBSOLETE_ARCHIVE extra; when true it hides the continue and quiz buttons and
     * skips their listeners.
     */
    var obsoleteArchive: Boolean = false
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fills two score rows, each as a count followed by an MM:SS time. The user row uses
     * summaryData.correctTotal and totalSeconds(); the average row uses the two arguments. Minutes
     * are not capped at 59, so averageSeconds 3700 gives "61:40" and 125 gives "02:05". If
     * summaryData is null, neither row changes.
     */
    fun updateTimes(averageCorrect: Int, averageSeconds: Int) {
        val correctScoreText = findViewById<TextView>(R.id.correctScoreText)
        val averageScoreText = findViewById<TextView>(R.id.averageScoreText)
        summaryData?.let { final ->
            val averageTotal = totalSeconds()
            val netTime = String.format(
                Locale.US,
                "%02d:%02d",
                averageTotal / 60,
                averageTotal % 60
            )
            correctScoreText.text = getString(R.string.correct_score, final.correctTotal, netTime)
            val average = String.format(Locale.US, "%02d:%02d", averageSeconds / 60, averageSeconds % 60)
            averageScoreText.text = getString(R.string.correct_score, averageCorrect, average)

        }

    }

    /**
     * Returns the sum of seconds over all problems, for example 30 + 45 + 50 = 125. It returns 0
     * when summaryData or its problem list is null, and the sum is 0 for an empty list. The return
     * inside the also block exits the whole function.
     */
    fun totalSeconds(): Int {
        summaryData?.let { final ->
            final.problems?.also { final ->
                return final.sumOf { it.seconds }
            }
        }
        return 0
    }

    /**
     * Maps each problem, in order, to one AnswerType. The checks run with this precedence: a
     * partiallyMsg wins even when correct is true, then the correct flag, then a non-empty
     * solution counts as a wrong answer, and anything else is no answer. Returns an empty list
     * when summaryData or its problems are null.
     */
    fun answerTypes(): List<AnswerType> {
        summaryData?.let { final ->
            final.problems?.also { final ->
                return final.map {
                    if (it.partiallyMsg != null) AnswerType.PARTIALLY_CORRECT
                    else if (it.correct) AnswerType.RIGHT_ANSWER
                    else if (it.solution != null && !it.solution.equals("")) AnswerType.WRONG_ANSWER
                    else AnswerType.NO_ANSWER
                }
            } ?: return emptyList()
        } ?: return emptyList()
    }

    fun updateLinkText(finished: String?) {
        // A null argument means still loading, so the spinner shows; any value hides it.
        summarySpinner.visibility = if (finished == null) View.VISIBLE else View.GONE
        val summaryText = resources.getString(R.string.topic_summary_link)
        val linkString =
            SpannableString(java.lang.String.format(summaryText, finished))
        // The SummaryTopicLinkSpan always covers the final 17 characters of the formatted string,
        // whatever the resource text is.
        linkString.setSpan(
            SummaryTopicLinkSpan(this, finished),
            linkString.length - 17,
            linkString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        linkText.text = linkString
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        linkText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Does nothing unless the score is at least 60 or the user asked for the quiz. For example,
     * 59.9 with fromUser false returns early and leaves the layout's visibility unchanged.
     */
    fun showEncouragement(data: UserQuizData, fromUser: Boolean) {
        if (!(data.score >= 60.0 || fromUser)) return

        summaryEncourage.visibility = View.VISIBLE

        // The time comes from summaryData through totalSeconds(), not from data.problems, so it
        // reads 0 while summaryData is null.
        val secondsTotal = totalSeconds()

        // Formats as HH:MM:SS, so 3725 seconds becomes "01:02:05".
        val netTime = String.format(
            Locale.US,
            "%02d:%02d:%02d",
            secondsTotal / 3600,
            secondsTotal % 3600 / 60,
            secondsTotal % 60
        )

        encourageSummary.text = getString(
            R.string.encourage_summary,
            data.correctTotal,
            data.problems.size,
            netTime
        )

        // The header text comes from the score band that ScoreDisplayDecision picks for this
        // score.
        val decision = ScoreDisplayDecision.fromScore(data.score, 1)
        encourageTitle.setText(decision.headerRes)

    }

    /**
     * Without confirmation, it launches FullScreenPromptActivity with SubmitUnfinishedAssignment
     * under request code 828 and stops; the answer comes back through onActivityResult, which
     * calls this method again with true. With confirmation, it submits only when notificationId
     * and subjectKey are both present and passes them to SummaryQuizCallback.
     */
    fun handleSubmit(didConfirm: Boolean) {
        if (!didConfirm) {
            val intent =
                Intent(this@SummaryActivity, FullScreenPromptActivity::class.java)
            intent.putExtra(
                "PROMPT_TYPE",
                PromptType.SubmitUnfinishedAssignment
            )
            startActivityForResult(intent, 828)
            return
        }

        notificationId?.also { final ->
            subjectKey?.also { final2 ->
                PracticeApp.appInstance.networkClient.submitAssignment(
                    final2,
                    topicKey,
                    subtopicKey,
                    final
                ).continueWith(SummaryQuizCallback(this, final, final2, 1))
            }
        }
    }

    companion object {
        /**
         * Used as the starting progress in animateProgress.
         */
        const val initialCount = 0
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The parser returns null for any result it does not recognise, and the method then exits
        // with nothing done.
        val result = ActivityResultParser.parse(requestCode, resultCode, intent) ?: return

        // Only a Destructive (confirming) result acts; any other result type is ignored.
        if (result.resultType === FullScreenPromptResultType.Destructive) {
            val resultPromptType = result.promptType

            // Every YES prompt except StartOver is treated as confirming the submit.
            when (resultPromptType) {
                // Clears the stored summary for this subtopic, sending an empty subjectKey when
                // none was given, and hands the result to SummaryTaskCallback with code 3.
                PromptType.StartOver ->
                    PracticeApp.appInstance.networkClient.clearSummaryDataBySubtopic(
                        subjectKey ?: "",
                        topicKey,
                        subtopicKey
                    ).continueWith(SummaryTaskCallback(this, 3))
                else -> handleSubmit(true)
            }
        }
    }

    @Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)
        val rootView = findViewById<View>(R.id.main)
        val statusBarColor = getColor(R.color.status_bar_color)
        // Applies the system window insets to the root view's margin and passes the status bar
        // color with them.
        rootView.applySystemWindowInsetsToMargin(window, statusBarColor)
        summarySpinner = findViewById(R.id.progress_bar)
        val backButton = findViewById<ImageView>(R.id.back_button)
        listScrollContainer = findViewById(R.id.list_scroll_container)
        backButton.setOnClickListener(
            SummaryClickListener(
                this@SummaryActivity,
                6
            )
        )

        equationsList = findViewById(R.id.equationsList)

        scoreText = findViewById(R.id.score_text)
        overlayFrame = findViewById(R.id.overlay)
        summaryContainer = findViewById(R.id.summary_container)
        takePopQuiz = findViewById<Button>(R.id.take_pop_quiz)
        continuePractice = findViewById<Button>(R.id.continue_practicing)
        obsoleteArchive = intent.getBooleanExtra("OBSOLETE_ARCHIVE", false)

        // In archive mode both buttons are hidden and get no click listener, so they stay inert.
        if (obsoleteArchive) {
            continuePractice.visibility = View.GONE
            takePopQuiz.setBackgroundColor(Color.GRAY)
            takePopQuiz.setTextColor(Color.WHITE)
            takePopQuiz.visibility = View.GONE
        } else {
            continuePractice.setOnClickListener(
                SummaryClickListener(
                    this,
                    7
                )
            )
            takePopQuiz.setOnClickListener(
                SummaryClickListener(
                    this,
                    0
                )
            )
        }

        summaryTable = findViewById(R.id.summary_table)
        linkText = findViewById<TextView>(R.id.linkText)
        upgradeLinkTxt = findViewById<TextView>(R.id.upgrade_link)
        correctCountText = findViewById(R.id.correct_count_text)
        timeSpentText = findViewById<TextView>(R.id.time_spent_text)
        averageText = findViewById<TextView>(R.id.average_text)
        percentText = findViewById<TextView>(R.id.percentCorrect)
        problemsText = findViewById<TextView>(R.id.problems)
        correctText = findViewById<TextView>(R.id.quizResult)
        nonSubscribedLayout = findViewById(R.id.nonSubscribedLayout)
        shareIcon = findViewById(R.id.shareIcon)
        summaryHeader = findViewById(R.id.summaryHeader)
        goBtnSummary = findViewById(R.id.goBtnSummary)
        goBtnSummary.setOnClickListener(
            SummaryClickListener(
                this,
                1
            )
        )
        progressText = findViewById(R.id.progressText)
        progressIcon = findViewById(R.id.percentageIcon)
        linkText.setTextColor(getColor(R.color.focusable_grey_color))
        bottomContainer = findViewById(R.id.bottom_container)
        contentLayout = findViewById(R.id.content_layout)
        problemsContainer = findViewById(R.id.container_summary)
        summaryEncourage = findViewById(R.id.summary_encourage)
        encourageTitle = findViewById(R.id.encourage_title)
        encourageSummary = findViewById(R.id.encourage_summary)
        summaryFooter = findViewById(R.id.summary_footer)
        feedbackText = findViewById(R.id.toolbar_title)
        textTitle = findViewById(R.id.textTitle)
        tipsLayout = findViewById(R.id.tipsLayout)
        tipTxtChange = findViewById(R.id.tipTxtChange)
        scoresLayout = findViewById(R.id.scoresLayout)
        submitBtnLayout = findViewById(R.id.submitBtnLayout)
        submittedLayout = findViewById(R.id.submittedLayout)
        checkedImg = findViewById(R.id.checkedImg)
        subtopicButtons = findViewById(R.id.subtopicButtons)
        takeAnotherQuizIconId = findViewById(R.id.takeAnotherQuizIconId)
        takeAnotherQuizTxt = findViewById(R.id.takeAnotherQuizTxt)
        almostThereLayout = findViewById(R.id.almostThereLayout)
        almostThereSummary = findViewById(R.id.almostThereSummary)
        afterQuizSummary = findViewById(R.id.afterQuizSummary)
        afterQuizAnswered = findViewById(R.id.afterQuizAnswered)
        afterSummaryCorrectAnswer = findViewById(R.id.afterSummaryCorrectAnswer)
        afterSummaryHintUsed = findViewById(R.id.afterSummaryHintUsed)
        summaryPartiallyCorrect = findViewById(R.id.summaryPartiallyCorrect)
        summaryMultipleAttempts = findViewById(R.id.summaryMultipleAttempts)
        summaryNoAnswer = findViewById(R.id.summaryNoAnswer)
        // Extras are looked up by these exact key strings. String fields fall back to an empty
        // string, except quizId, subjectKey and notificationId, which stay null when absent.
        subtopicKey = intent.getStringExtra(" SUBTOPIC_KEY") ?: ""
        topicId = intent.getStringExtra("subtopicId") ?: ""
        topicKey = intent.getStringExtra(" TOPIC_ID") ?: ""
        userRequestedQuiz = intent.getBooleanExtra("USER_REQUESTED_QUIZ", false)
        val app = PracticeApp.appInstance
        // Records topicId in the topic history each time the activity is created, recreation
        // included.
        app.topicHistory.record(topicId)
        topicName = intent.getStringExtra("subTopicName") ?: ""
        quizId = intent.getStringExtra("quizId")
        level = intent.getStringExtra(" LEVEL") ?: ""
        subjectKey = intent.getStringExtra("SUBJECT_KEY")
        notificationId = intent.getStringExtra("NOTIFICATION_ID")
        hasSubmitted = intent.getBooleanExtra("HAS_SUBMITTED", false)
        hasSubmittedNow = intent.getBooleanExtra("HAS_SUBMITTED_NOW", false)
        // Uses the typed getSerializableExtra on API 33 and above and an unchecked-style cast
        // below that. A missing or non-SummaryType extra throws and aborts creation.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("summaryType", SummaryType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("summaryType") as? SummaryType
        } ?: throw IllegalArgumentException("Invalid SummaryType")

        quizId?.run {
            isQuiz = true
        }

        // ASSIGNMENT gets plain formatted text with the topic name and no span. Every other type
        // shows the spinner and builds the link with null until data arrives.
        val s = when (type) {
            SummaryType.ASSIGNMENT -> {
                val assignmentText = resources.getString(R.string.assignment_summary_link)
                String.format(assignmentText, topicName)
            }

            else -> {
                updateLinkText(null)
                null
            }
        }

        s?.also { linkText.text = it }

        // The upgrade link appears only when steps are not displayed; its UpgradeLinkSpan covers
        // the final 11 characters of the upgrade string.
        if (PracticeApp.appInstance.interfaceDisplayConfiguration.shouldDisplaySteps) {
            nonSubscribedLayout.visibility = View.GONE
        } else {
            nonSubscribedLayout.visibility = View.VISIBLE

            val viewText = resources.getString(R.string.upgrade_link)
            val upgradeSpannable =
                SpannableString(java.lang.String.format(viewText))
            upgradeSpannable.setSpan(
                UpgradeLinkSpan(this),
                upgradeSpannable.length - 11,
                upgradeSpannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            upgradeLinkTxt.text = upgradeSpannable
            upgradeLinkTxt.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    @Override
    public override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from the prompt or from another screen reloads
        // the data. Each fetch passes SummaryTaskCallback a distinct code: 1 for quiz and 2 for
        // subtopic.
        if (isQuiz) {
            quizId?.also { final ->
                PracticeApp.appInstance.networkClient.getUserSummaryDataByQuiz(final)
                    .continueWith(SummaryTaskCallback(this, 1))
            }
        } else PracticeApp.appInstance.networkClient.getUserSummaryDataBySubtopic(topicId)
            .continueWith(SummaryTaskCallback(this, 2))

    }

    /**
     * Resets the bar to 0 out of 100 with its secondary progress full, then hands the animation to
     * ScoreAnimator on a newly started thread. It returns at once, without waiting for the
     * animation.
     */
    fun animateProgress(
        bar: ProgressBar,
        percentText: TextView,
        totalProgress: Double,
        newProgress: Int
    ) {
        bar.progress = initialCount
        bar.secondaryProgress = 100
        bar.max = 100
        Thread(ScoreAnimator(this, bar, totalProgress, newProgress, percentText)).start()
    }
}

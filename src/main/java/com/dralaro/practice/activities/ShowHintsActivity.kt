/*
 * Shows one practice problem as a LaTeX formula, with an optional plot area, above a
 * JavaScript-enabled WebView that loads a static "Hints" page. Everything it needs arrives as
 * intent extras read in onCreate, so onCreate must run before any other method, because the
 * lateinit fields are set only there. The page reaches back into the activity through
 * ShowHintsJsBridge under the name "AndroidFunction". Fetching a hint goes to the app's network
 * client with the timer's elapsed seconds. updateHintCount keeps the "n / total" label and the
 * next-hint button in step. finishWithHintCount returns the last count to the caller as the
 * result.
 */
package com.dralaro.practice.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.practice.ui.BackPressedCallback
import app.practice.ui.ClickHandler
import app.practice.ui.ElapsedTimer
import app.practice.ui.ShowHintsChromeClient
import app.practice.ui.ShowHintsClickListener
import app.practice.ui.ShowHintsJsBridge
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.ui.latex.LaTeXView
import com.dralaro.symbolablibrary.ui.views.WebViewContainer
import com.dralaro.symbolablibrary.utils.AppUtils
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity

class ShowHintsActivity : LanguageSensitiveActivity() {

    companion object {
        const val initialHintIndex: Int = 0
    }

    /**
     * Starts at 1 (index 0 plus 1), so finishing before any update still reports one hint seen.
     */
    var hintCount = initialHintIndex + 1
    var plotShown = false
    internal lateinit var hintCountText: TextView
    internal lateinit var webView: WebView
    /**
     * Starts at 0, and no code in this class assigns it.
     */
    var totalHints: Int = 0

    lateinit var subjectKey: String
    lateinit var topicKey: String
    lateinit var subTopicKey: String
    lateinit var problemHolder: String
    private lateinit var plotGraph: LinearLayout
    private lateinit var problemLatexView: LaTeXView
    private lateinit var nextHintButton: Button
    lateinit var problem: String
    private lateinit var timePassedBetweenEvents: ElapsedTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_hints)

        val constraintLayout = findViewById<View>(R.id.constraint_layout)
        constraintLayout.applySystemWindowInsetsToMargin(window)

        val problemHolderExtra = intent.getStringExtra("PROBLEM_HOLDER")
        // A missing extra becomes an empty string, so the lateinit field is always set.
        problemHolder = problemHolderExtra ?: ""
        val problemDisplay = intent.getStringExtra("PROBLEM_DISPLAY")

        problemLatexView = findViewById(R.id.problemLatexView)
        problemLatexView.textSize = resources.getDimension(R.dimen.show_hint_latex_size)
        // The display extra may be null and is passed to the view unchanged.
        problemLatexView.formula = problemDisplay

        plotGraph = findViewById(R.id.plotGraph)

        problem = intent.getStringExtra("PROBLEM") ?: ""
        subjectKey = intent.getStringExtra("SUBJECT_KEY") ?: ""
        topicKey = intent.getStringExtra("TOPIC_KEY") ?: ""
        subTopicKey = intent.getStringExtra("SUBTOPIC_KEY") ?: ""

        val hasPlot = intent.getBooleanExtra("HAS_PLOT", false)
        if (hasPlot) {
            plotGraph.visibility = View.VISIBLE
        } else {
            plotGraph.visibility = View.GONE
        }

        val gcLinkLabel = findViewById<TextView>(R.id.solveProblem)
        gcLinkLabel.setOnClickListener(ClickHandler(1, this, problemDisplay))

        // The elapsed seconds sent with each hint request come from this timer, which is seeded
        // with START_SECONDS, or 0 when the extra is absent.
        val startSeconds = intent.getIntExtra("START_SECONDS", 0)
        timePassedBetweenEvents = ElapsedTimer(startSeconds)

        hintCountText = findViewById(R.id.hintCountText)
        // The label stays blank until updateHintCount first runs.
        hintCountText.text = null

        nextHintButton = findViewById(R.id.nextHintButton)

        // The listener's second argument selects the action: 0 next hint, 1 turn off hints, 2 close
        nextHintButton.setOnClickListener(ShowHintsClickListener(this, 0))

        val hintsTurnOffLink = findViewById<ImageView>(R.id.hintsTurnOffLink)
        hintsTurnOffLink.setOnClickListener(ShowHintsClickListener(this, 1))

        val closeButton = findViewById<Button>(R.id.closeButton)
        closeButton.setOnClickListener(
            ShowHintsClickListener(
                this,
                2
            )
        )

        val webViewContainer = findViewById<WebViewContainer>(R.id.webViewContainer)

        webView = webViewContainer.webView
        // Colour 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0)
        webView.setWebChromeClient(ShowHintsChromeClient())
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.settings.domStorageEnabled = true

        // This works only because JavaScript is enabled above; page scripts then call the bridge
        // as AndroidFunction.
        webView.addJavascriptInterface(ShowHintsJsBridge(this), "AndroidFunction")

        val practiceApp = PracticeApp.appInstance
        // Stores the WebView's user agent string on the shared app instance for use outside this
        // screen.
        practiceApp.webViewUserAgent = webView.getSettings().getUserAgentString()

        // The page loads only when a usable activity is returned; clearing the cache, including
        // files on disk, makes the page be fetched again rather than served from cache.
        this.getSafeActivity()?.let { activity ->
            val hintsUrl = AppUtils.getStaticPageUrl(activity, "Hints")
            webView.clearCache(true)
            webView.loadUrl(hintsUrl)
        }

        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 3))
    }

    fun requestProblemHint() {
        val practiceApp = PracticeApp.appInstance
        val networkClient = practiceApp.networkClient
        networkClient.problemHint(
            subjectKey,
            topicKey,
            subTopicKey,
            problem,
            timePassedBetweenEvents.elapsedSeconds()
        )
    }

    internal fun updateHintCount(currentHintCountStr: String?) {
        // A null string counts as 1, and a non-numeric string throws NumberFormatException. For
        // example, with totalHints 5, "3" shows "3 / 5" and keeps the button, while "5" hides it.
        val currentHintCount = currentHintCountStr?.let { Integer.parseInt(it) } ?: 1
        hintCount = currentHintCount
        hintCountText.text = "$hintCount / $totalHints"
        if (hintCount == totalHints) {
            // INVISIBLE keeps the button's layout space, and this method never makes it visible
            // again.
            nextHintButton.visibility = View.INVISIBLE
        }
    }

    fun finishWithHintCount() {
        // Writes the count onto the intent that launched this activity and hands that same intent
        // back as the result data.
        intent.putExtra("HINT_COUNT", hintCount)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

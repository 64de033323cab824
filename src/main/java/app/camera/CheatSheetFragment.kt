/*
 * Shows one cheat sheet per subject in a WebView, with a spinner to choose the subject.
 * onCreateView builds the WebView, the adapter and the listeners. entered loads the first sheet
 * once per created view and logs when a point-of-interest indicator is due. loadSelectedSheet
 * reads selectedIndex through the adapter, so the adapter must exist before anything loads.
 * SubjectAdapter and SubjectItem read this fragment's subjects, selectedIndex and pageName, and
 * add to indicatorViews.
 */
package app.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Spinner
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment
import com.dralaro.symbolablibrary.ui.views.WebViewContainer
import com.dralaro.symbolablibrary.utils.AppUtils
import com.dralaro.symbolablibrary.utils.safeActivity
import app.practice.ui.PracticeTouchListener

class CheatSheetFragment : MainAppFragment() {
    val pageName: String = "CheatSheet"
    lateinit var webView: WebView
    lateinit var subjectSelect: Spinner
    /**
     * SubjectAdapter.getView appends a container here on each call, so the list grows as rows are
     * redrawn.
     */
    val indicatorViews = ArrayList<ViewGroup>()
    /**
     * Position of the shown subject. The adapter reads it to bold and check the matching drop-down
     * row.
     */
    var selectedIndex = 0
    var adapter: SubjectAdapter? = null
    /**
     * Guards the initial load so that it runs once per view. onCreateView resets it, so a
     * recreated WebView is loaded again on the next entered call.
     */
    var loaded = false
    lateinit var progressBar: ProgressBar
    val subjects: List<SubjectItem> = listOf(
        SubjectItem(this, "Algebra", R.string.algebra),
        SubjectItem(this, "Derivatives", R.string.derivatives),
        SubjectItem(this, "Integrals", R.string.integrals),
        SubjectItem(this, "Limits", R.string.limits),
        SubjectItem(this, "Trigonometry", R.string.trigonometry)
    )

    public override fun backPressed(): Boolean {
        return false
    }

    override fun refresh() {
    }

    override fun entered(fromBack: Boolean) {
        if (!loaded) {
            loaded = true
            loadInitialSheet()
        }

        val app = PracticeApp.appInstance
        if (app.pointOfInterestRepository.shouldShow(pageName)) {
            app.networkClient.detailedLog(LogActivityTypes.Solutions, "IndicationShow", pageName)
        }
    }

    override fun exited() {
        // does nothing
    }

    fun loadInitialSheet() {
        // The log falls back to the first subject when there is no adapter. In that case
        // loadSelectedSheet returns without loading anything.
        val s = adapter?.getItem(selectedIndex) ?: subjects.first()
        PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Solutions, "CheatSheet", s.identifier)
        loadSelectedSheet()
    }

    fun loadSelectedSheet() {
        val currentAdapter = adapter ?: return
        val id = currentAdapter.getItem(selectedIndex)?.identifier
        safeActivity?.let { host ->
            val url = AppUtils.getStaticPageUrl(host, "CheatSheet-$id")

            // The progress bar is shown and the web view hidden as each load starts.
            progressBar.visibility = View.VISIBLE
            webView.visibility = View.INVISIBLE
            webView.loadUrl(url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.cheat_sheet_fragment, container, false)
        val cmp = v.findViewById<WebViewContainer>(R.id.webView)
        webView = cmp.webView
        // A zero ARGB value makes the web view background fully transparent.
        webView.setBackgroundColor(0x00000000)
        val settings = webView.settings
        settings.javaScriptEnabled = true

        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true

        // Page scripts can reach InternalJavascriptInterface under the global name
        // AndroidFunction.
        webView.addJavascriptInterface(InternalJavascriptInterface(this), "AndroidFunction")

        subjectSelect = v.findViewById(R.id.subject_select)
        progressBar = v.findViewById(R.id.progress)
        loaded = false
        // The adapter and listeners are set up only while the fragment is attached to an activity.
        // Otherwise adapter stays null and loadSelectedSheet does nothing.
        safeActivity?.apply {
            val tmp = SubjectAdapter(this, this@CheatSheetFragment, subjects)
            subjectSelect.adapter = tmp
            subjectSelect.setOnTouchListener(PracticeTouchListener(2, this@CheatSheetFragment))
            subjectSelect.onItemSelectedListener = SubjectSelectionListener(this@CheatSheetFragment)
            adapter = tmp
        }
        return v
    }
}

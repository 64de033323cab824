/*
 * Resizes a spacer view after each global layout pass so the practice content plus the spacer
 * fills the scroll view's height. The first time it runs while the practice panel is visible, it
 * also loads the first problem. All the state it reads and writes lives on the activity, and the
 * activity's problemsLoaded flag keeps the load to a single call.
 */
package app.practice.ui

import android.view.View
import android.view.ViewTreeObserver
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.ui.views.WebViewContainer

/**
 * Keeps the page spacer tall enough for the practice content to fill its scroll view.
 */
class PageSpacerLayoutListener(
    val activity: PracticeActivity,
    val webViewContainer: WebViewContainer,
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Loads the current problem once, then resizes the page spacer after each layout pass.
     */
    override fun onGlobalLayout() {
        with(activity) {
            if (doingPractice.visibility == View.VISIBLE) {

                // The load passes false and the current correctCount. The flag is set only after
                // loadProblem returns, so later layout passes skip the load.
                if (!problemsLoaded) {
                    loadProblem(false, problemGetter.correctCount)

                    problemsLoaded = true
                }

                val scrollViewHeight = doingPracticeScrollView.measuredHeight
                val practiceHeight = insideScrollLayout.measuredHeight
                val currentDiff = Math.abs(scrollViewHeight - practiceHeight)
                val webViewHeight = webViewContainer.measuredHeight

                if (currentDiff > 0.0001) {
                    val pageSpacerHeight = pageSpacer.measuredHeight
                    // Content height without the spacer is practiceHeight minus the spacer's
                    // height, and the spacer becomes the shortfall. For example, a scroll view of
                    // 1000, content of 900 and a spacer of 100 give 1000 - 800 = 200.
                    val neededHeightDiff =
                        scrollViewHeight - (practiceHeight - pageSpacerHeight)

                    var newPageSpacerHeight = Math.max(neededHeightDiff, 0)
                    // When the content already overflows and the spacer is already zero, nothing
                    // changes, so the layout params are left alone.
                    if (newPageSpacerHeight == 0 && pageSpacerHeight == 0) {
                        return
                    }
                    val wrapperParam = pageSpacer.layoutParams
                    wrapperParam.height = newPageSpacerHeight

                    // Assigning layoutParams requests a new layout, which fires this listener
                    // again. That pass stops at the difference check or at the zero check above.
                    pageSpacer.layoutParams = wrapperParam
                }
            }
        }
    }
}

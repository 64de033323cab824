/*
 * Handles touches for three screens chosen by kind, casting target to the object each branch
 * needs: PracticeActivity for kind 0, CameraCaptureFragment for kind 1 and CheatSheetFragment for
 * any other kind. Kind 0 and the last branch return false so the view still gets the touch, while
 * kind 1 consumes every event and calls performClick itself.
 */
package app.practice.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import app.camera.CameraCaptureFragment
import app.camera.CheatSheetFragment
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes

class PracticeTouchListener(private val kind: Int, private val target: Any) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (this.kind) {
            0 -> {
                val activity = (this.target as PracticeActivity)
                val fragment = activity.subTopicSelector
                if (fragment != null) {
                    // The sub-topic list collapses only when it is visible, and the touch is never
                    // consumed.
                    if (fragment.availableSubTopicsListView.visibility == View.VISIBLE) {
                        fragment.collapse(true)
                    }
                }
                return false
            }
            1 -> {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Padding drops to zero on press and returns to margin_small on release;
                        // other actions such as cancel leave the padding at zero.
                        view.setPadding(0, 0, 0, 0)
                    }
                    MotionEvent.ACTION_UP -> {
                        val padding = (this.target as CameraCaptureFragment).resources.getDimensionPixelSize(R.dimen.margin_small)
                        view.setPadding(padding, padding, padding, padding)
                        // Because every event returns true, the view's own touch handling is
                        // skipped, and its click listener runs only through this performClick on
                        // ACTION_UP.
                        view.performClick()
                    }
                }
                return true
            }
            else -> {
                val indicatorPageName = (this.target as CheatSheetFragment).pageName
                // The click is logged only when shouldShow yields true for the page.
                if (PracticeApp.appInstance.pointOfInterestRepository.shouldShow(indicatorPageName) == true) {
                    PracticeApp.appInstance.networkClient.detailedLog(LogActivityTypes.Solutions, "IndicationClick", indicatorPageName)
                }

                val cheatSheetFragment = this.target as CheatSheetFragment
                // Every indicator view is dismissed on any touch, whether or not the click was
                // logged.
                cheatSheetFragment.indicatorViews.forEach { indicatorLayout ->
                    PracticeApp.appInstance.pointOfInterestRepository.dismiss(indicatorLayout, cheatSheetFragment.pageName)
                }
                return false
            }
        }
    }
}

/*
 * Routes a system back press to handling for a specific screen. The kind stored at construction
 * picks a branch, and target is cast to the matching activity, or to a LanguageSensitiveFunction
 * for the lambda kind. The activity constructor always registers the callback as enabled, while
 * the lambda constructor takes the enabled flag from its caller. A target whose class does not
 * match its kind throws ClassCastException on the first back press.
 */
package app.practice.ui

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.dralaro.practice.activities.CreateCustomQuizActivity
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.activities.ShowHintsActivity
import com.dralaro.symbolablibrary.ui.activities.LanguageSensitiveFunction
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class BackPressedCallback : OnBackPressedCallback {
    override fun handleOnBackPressed() {
        when (kind) {
            // The current fragment gets the back press first. Only if there is no fragment, or
            // backPressed returns false, does the pager go back to page 0, or the activity finish
            // when it is already on page 0.
            BackPressedCallback.BACK_FROM_MAIN_ACTIVITY -> {
                val act = target as kotlin.Any as MainActivity
                val result = act.viewPager.currentItem
                val fragment: MainAppFragment? = act.adapter.currentFragment
                if (fragment == null || fragment.backPressed() == false) {
                    if (act.viewPager.currentItem > 0) {
                        act.viewPager.setCurrentItem(0, true)
                    } else {
                        act.finish()
                    }
                }
            }
            BackPressedCallback.BACK_FROM_PRACTICE_ACTIVITY -> {
                val act = target as kotlin.Any as PracticeActivity
                var flag = false
                // An open subtopic list is collapsed instead of leaving the screen. When the list
                // is hidden, or there is no selector, the activity goes back to topics and
                // finishes.
                if (act.subTopicSelector != null) {
                    val listView = act.subTopicSelector!!.availableSubTopicsListView
                    flag = if (listView.visibility == View.VISIBLE) true else false
                    if (flag == true) {
                        if (act.subTopicSelector != null) {
                            act.subTopicSelector!!.collapse(true)
                        }
                    } else {
                        act.backToTopics()
                        act.finish()
                    }
                } else {
                    act.backToTopics()
                    act.finish()
                }
            }
            BackPressedCallback.BACK_FROM_SHOW_HINTS_ACTIVITY -> {
                val activity = target as kotlin.Any as ShowHintsActivity
                activity.finishWithHintCount()
            }
            BACK_FROM_CREATE_CUSTOM_QUIZ_ACTIVITY -> {
                val activityCustomQuiz = target as kotlin.Any as CreateCustomQuizActivity
                activityCustomQuiz.closeQuiz()
            }
            else -> {
                // Any kind not matched above, including BACK_FROM_LAMBDA, invokes target with this
                // callback as the argument.
                val lambdaMainActivity = target as LanguageSensitiveFunction
                lambdaMainActivity.invoke(this)
            }
        }

    }
    val target: Any
    val kind: Int
    constructor (activity: LanguageSensitiveActivity, backKind: Int) : super(true) {
        this.kind = backKind
        this.target = activity
    }

    constructor (value: Boolean, function: LanguageSensitiveFunction) : super(value) {
        this.kind = BACK_FROM_LAMBDA
        this.target = function
    }
    companion object {
        /**
         * when compares against these mutable vars, so reassigning one changes which branch a
         * stored kind reaches.
         */
        var BACK_FROM_MAIN_ACTIVITY : Int = 1
        var BACK_FROM_PRACTICE_ACTIVITY : Int = 2
        var BACK_FROM_SHOW_HINTS_ACTIVITY : Int = 3
        var BACK_FROM_LAMBDA : Int = 4
        var BACK_FROM_CREATE_CUSTOM_QUIZ_ACTIVITY : Int = 0
    }
}

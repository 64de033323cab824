package com.dralaro.practice

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.practice.fragments.PracticeSubjectFragment
import app.practice.fragments.SubTopicListFragment
import app.practice.ui.PracticeJsBridge
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import org.robolectric.Shadows.shadowOf

/** Tests that start on the practice screen, reached as a user reaches it: tab 0, subject, topic, subtopic row. */
abstract class PracticeScreenTest : AppTest() {
    lateinit var email: String

    /**
     * A new user signs in, starts the app and opens the [row]th subtopic of the first topic from
     * tab 0; the practice screen shows its problem and its input page has loaded.
     */
    fun openSubTopic(row: Int = 0): PracticeActivity {
        email = signIn()
        // The user has already been offered a subscription after signing in.
        app.persistence.alreadyNaggedPracticeUserToSubscribe = true
        val main = startApp() as MainActivity
        main.tabLayout.getTabAt(0)!!.select()
        settle()
        val home = main.adapter.currentFragment as HomeFragment
        home.view!!.findViewById<RecyclerView>(R.id.subject_menu).getChildAt(0).performClick()
        settle()
        val subject = home.childFragmentManager.findFragmentByTag("initial_fragment") as PracticeSubjectFragment
        subject.topicList.performItemClick(null, 0, 0)
        settle()
        val list = home.childFragmentManager.findFragmentByTag("browse_fragment") as SubTopicListFragment
        val rows = list.view!!.findViewById<ListView>(R.id.subtopic_list)
        waitUntil { rows.count > row }
        // A row below the screen's end is scrolled to first.
        rows.setSelection(row)
        waitUntil { rows.lastVisiblePosition >= row }
        rows.getChildAt(row - rows.firstVisiblePosition).findViewById<View>(R.id.freeVersionFakeShowLevelSummary).performClick()
        return opened(launchNextStarted() as PracticeActivity)
    }

    /** Waits for the practice screen's problem, and its input page reports it has loaded. */
    fun opened(practice: PracticeActivity): PracticeActivity {
        waitUntil { practice.problemGetter.problemData != null }
        (shadowOf(practice.inputWebView).getJavascriptInterface("AndroidFunction") as PracticeJsBridge).ready()
        return practice
    }
}

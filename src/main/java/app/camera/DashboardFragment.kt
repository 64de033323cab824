/*
 * Shows the practice dashboard screen. It inflates the layout, wires the click handlers, sets up
 * tabs over a pager of topic and group pages, and places an avatar view in the notification frame.
 * On each resume it registers a listener for the seen-to-unseen event and starts fetches of
 * notifications and dashboard data, handing each result to a DashboardObserver built with mode 1
 * or 0. onPause unregisters the same listener, so the two calls stay paired. The view fields are
 * lateinit and filled only in onCreateView, so code that reads them, such as DashboardUpdateTask2,
 * must run after the view exists.
 */
package app.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.dispatch3.TaskRunnable
import app.practice.ui.ScreenEventObserver
import com.google.android.material.tabs.TabLayout
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewMode
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment
import com.dralaro.symbolablibrary.utils.getSafeActivity

class DashboardFragment : MainAppFragment() {
    /**
     * Latest dashboard data, set by DashboardUpdateTask2 once a dashboard fetch completes; null
     * until then.
     */
    var dashboardData: PracticeDashboardData? = null

    lateinit var problemsSolvedText: TextView
    lateinit var crownsCollectedText: TextView
    lateinit var quizzesCompletedText: TextView
    lateinit var notificationsButton: ImageView

    lateinit var fragmentAdapter: DashboardPagerAdapter
    lateinit var rootView: View
    lateinit var dashboardLayout: LinearLayout
    lateinit var noDashboardLayout: LinearLayout
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var extraView : View
    /**
     * Starts true, so the empty dashboard is assumed until fetched data shows that a known topic
     * was attempted.
     */
    var noDashboard: Boolean = true
    override fun refresh() {
    }

    override fun backPressed(): Boolean {
        return false
    }

    /**
     * The overview is logged on a true argument, as the Dashboard tab passes when it is selected.
     */
    override fun entered(entered: Boolean) {
        if (entered) {
            PracticeApp.appInstance.networkClient.detailedLog(
                LogActivityTypes.Dashboard, "showStudentOverview"
            )
        }
    }

    override fun exited() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.practice_dashboard_fragment, container,
            false)

        problemsSolvedText = rootView.findViewById(R.id.fragment_practice_dashboard_right_panel_problems_solved_text)
        crownsCollectedText = rootView.findViewById(R.id.fragment_practice_dashboard_right_panel_crowns_collected_text)
        quizzesCompletedText = rootView.findViewById(R.id.fragment_practice_dashboard_right_panel_quizzes_completed_text)

        notificationsButton = rootView.findViewById(R.id.activity_main_app_notification_image)
        notificationsButton.setImageResource(R.drawable.bg_notifications)
        extraView = rootView.findViewById(R.id.app_bar_timer_da)

        // All three handlers share one class and are told apart by the index given with the
        // fragment: 0 for this button, 1 for the avatar and 2 for notifications.
        rootView.findViewById<Button>(R.id.activity_common_forgot_password_send_button).setOnClickListener(DashboardClickHandler(this,0))

        noDashboardLayout = rootView.findViewById(R.id.noDashboardLayout)

        rootView.findViewById<LinearLayout>(R.id.activity_main_app_avatar_image).setOnClickListener(DashboardClickHandler(this, 1))

        dashboardLayout = rootView.findViewById(R.id.dashboardLayout)

        notificationsButton.setOnClickListener(DashboardClickHandler(this, 2))

        tabLayout = rootView.findViewById(R.id.practice_topic_fragment_tablayout)
        viewPager = rootView.findViewById(R.id.practice_topic_fragment_viewpager)
        // The adapter never has more than two pages, so a limit of 2 keeps every page alive while
        // swiping.
        viewPager.offscreenPageLimit = 2
        fragmentAdapter = DashboardPagerAdapter(this, childFragmentManager)
        viewPager.adapter = fragmentAdapter
        // Tabs take their titles from the adapter, so they follow its one-page or two-page layout.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))

        getSafeActivity(this)?.runOnUiThread(TaskRunnable(28,this))

        // A new avatar icon view is added under the tag AvatarView inside the notification click
        // frame.
        val newAvatarFragment = AvatarViewFragment.create(AvatarViewMode.Icon)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.activity_main_app_notification_click_frame,
            newAvatarFragment,
            "AvatarView"
        )
        fragmentTransaction.commit()

        return rootView
    }

    override fun onPause() {
        super.onPause()

        // This is the same listener instance that onResume registers, so no seen-state events
        // reach the fragment while it is paused.
        PracticeApp.appInstance.eventListener.unregister(seenChangeListener)
    }

    override fun onResume() {
        super.onResume()



                PracticeApp.appInstance.notificationsRepository.fetch().continueWith(DashboardObserver(this,1))


        PracticeApp.appInstance.eventListener.register("ChangeFromSeenToUnseen", seenChangeListener)


        // Both fetches start again on every resume, so the counters and the notification icon are
        // refreshed each time the screen returns.
        PracticeApp.appInstance.dashboardRepository.fetch().continueWith(DashboardObserver(this,0))
    }

    /**
     * Created once per fragment instance, so register and unregister receive the identical object.
     */
    val seenChangeListener = ScreenEventObserver(this)
}

/*
 * Hosts the main tabbed screen, where a ViewPager is linked to a TabLayout and tabs 0 to 4 get
 * icons, labels and a custom view. onCreate builds the pager, registers two app-wide event
 * observers and schedules a unique periodic notification-check job; onDestroy unregisters the
 * observers. Each onResume re-tints the tab icons, runs sync, log flushing and billing checks,
 * refreshes the current page and starts a delayed refresh tied to a fresh cancellation token,
 * which onPause cancels. Other screens call back through the host interfaces to switch tabs, hide
 * the tab bar or open the upgrade screen.
 */
package com.dralaro.practice.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.helpers.NotificationCheckerWorker
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.interfaces.IMainNavigationActivity
import com.dralaro.symbolablibrary.interfaces.INavigateToHome
import com.dralaro.symbolablibrary.interfaces.IUpgradableActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021
import com.dralaro.symbolablibrary.ui.activities.applySystemWindowInsetsToMargin
import com.dralaro.symbolablibrary.ui.adapters.ActivityInformationPageFragmentInteractionListener
import com.dralaro.symbolablibrary.ui.adapters.IMenuFragmentInteractionListenerContainer
import com.dralaro.symbolablibrary.ui.fragments.IAvatarViewHost
import com.dralaro.symbolablibrary.utils.confirmProcess
import app.dispatch3.StateRunnable
import app.practice.ui.ActivityEventObserver
import app.practice.ui.MainScreenHost
import app.practice.ui.BackPressedCallback
import app.practice.ui.MainInformationListener
import app.practice.ui.MainPagerAdapter
import app.practice.ui.MainTabSelectionListener
import app.practice.ui.MainTaskCallback
import app.practice.ui.PersistenceProvider
import app.practice.ui.ScreenEventObserver
import bolts.Task
import bolts.CancellationTokenSource
import bolts.Continuation
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

class MainActivity : ForceLoginActivity(), IAvatarViewHost, IMenuFragmentInteractionListenerContainer, IUpgradableActivity, INavigateToHome, MainScreenHost, IMainNavigationActivity {

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var rootView: View

    /**
     * Created anew in each onResume and cancelled in each onPause, so every delayed refresh
     * belongs to one resumed period; being lateinit, it holds nothing before the first onResume.
     */
    lateinit var refreshCancellationTokenSource: CancellationTokenSource
    /**
     * Both this and topicId come from the SUBJECT and TOPIC_ID intent extras in onCreate, and stay
     * null when the extra is absent.
     */
    var subject: String? = null
    var topicId: String? = null
    private var learningModeActivityEventListener: ActivityEventObserver? = null
    private var userInfoChangedListener: ScreenEventObserver? = null
    /**
     * PersistenceProvider serves as the initializer function; it runs once, on the first read of
     * value, under a lock so concurrent first reads share one instance.
     */
    val persistenceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, PersistenceProvider(0, this))

    private val activityInformationListener = ActivityInformationPageFragmentInteractionListener(
            this,
            PracticeApp.appInstance,
            LogActivityTypes.Solutions,
            MainInformationListener(this)
        )

    /**
     * The getter returns the one listener created with the activity, so every caller shares it.
     */
    override val menuFragmentInteractionListener get() = activityInformationListener

    override fun avatarClicked() {
        (application as? IApplication)?.networkClient?.logRegistrationFunnelAction(
            RegistrationFunnelEvents.ClickedFeature,
            listOf("Other"), "AvatarClicked"
        )
        // Index 4 is the profile tab set in setupTabIcons; the funnel event is skipped without
        // error when the application is not an IApplication, but the tab still switches.
        viewPager.setCurrentItem(4)
    }

    override fun navigateToHome() {
        // Selecting the tab rather than setting the pager item runs the TabLayout listeners, and
        // the tab and pager are linked, so the pager follows.
        var homeTab = tabLayout.getTabAt(DEFAULT_INDEX)
        homeTab?.select()
    }

    /** A topic opened on the Home tab takes the whole screen; leaving it brings the tabs back. */
    override fun showTabs(show: Boolean) {
        // GONE removes the bar from layout, not only from sight.
        tabLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The practice app shows no examples page. */
    override fun examplesReady() {}

    /**
     * Both colors are zero until onCreate reads them from resources; onResume uses them to tint
     * tab icons.
     */
    var selectedTabColor = 0
    var unselectedTabColor = 0
    lateinit var adapter: MainPagerAdapter


    /**
     * Does nothing when the adapter reports no current fragment or that fragment is not attached;
     * onResume calls it.
     */
    fun refreshMainFragment () {
        val currentFragment = (adapter.currentFragment)
        if (currentFragment != null)
        {
            if (currentFragment.isAttached())
                currentFragment.refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Closes this screen on return from a DEFAULT_REQUEST_CODE request only when isLoggedIn is
        // exactly false; a null account model or login state keeps the activity open.
        if (requestCode == DEFAULT_REQUEST_CODE)
        {
            if (application is IApplication)
            {
                if ((application as? IApplication)?.userAccountModel?.isLoggedIn == false)
                {
                    finish()
                }
            }
        }

        data.toString()

        // notify fragments
        for (iii in supportFragmentManager.fragments)
            // Every result, whatever its request code, is forwarded to all fragments, even after
            // finish() above.
            iii.onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        rootView = findViewById(R.id.main_activity_base_layout)

        rootView.applySystemWindowInsetsToMargin(window, getColor(R.color.main_colorPrimaryDark))

        // remove any fragments restored from the saved state
        if (savedInstanceState != null) {
            // On recreation, fragments restored by the framework are removed synchronously with
            // commitNow before the adapter exists, so the new MainPagerAdapter starts with none of
            // the restored instances.
            val ft = supportFragmentManager.beginTransaction()

            for (f in supportFragmentManager.fragments)
                ft.remove(f)

            ft.commitNow()
        }

        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.view_pager)

        adapter = MainPagerAdapter(this, supportFragmentManager)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // Keeps up to five pages on each side of the current one alive, so with tabs 0 to 4 no
        // page is destroyed when switching tabs.
        viewPager.offscreenPageLimit = 5
        // setupWithViewPager rebuilds the tabs from the adapter, so icons, labels and custom views
        // must be set after this call or they would be lost.
        tabLayout.setupWithViewPager(viewPager)
        setupTabIcons()

        for (tab in  (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it) }) {
            if (tab != null) {
                // Inflated with the tab view as parent for layout params but not attached, since
                // assigning customView attaches it.
                tab.customView = LayoutInflater.from(tab.view.context)
                    .inflate(R.layout.main_feature_tabitem, tab.view, false)
            }
        }

        selectedTabColor = getColor(R.color.tabSelectedColor)
        unselectedTabColor = getColor(R.color.tabUnselectedColor)
        tabLayout.addOnTabSelectedListener(MainTabSelectionListener(this))

        // restore subject etc from intent
        subject = intent.getStringExtra("SUBJECT")
        topicId = intent.getStringExtra("TOPIC_ID")

        userInfoChangedListener =
            ScreenEventObserver(this)
        // The non-null assertion holds because the field was set on the line before; onDestroy
        // undoes this registration.
        PracticeApp.appInstance.eventListener.register("UserInfoChangedNotification", userInfoChangedListener!!)

        learningModeActivityEventListener = ActivityEventObserver(this)
        PracticeApp.appInstance.eventListener.register("GlobalLogoutAlert", learningModeActivityEventListener!!)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Clears every notification this app has posted whenever the main screen is created.
        notificationManager.cancelAll()

        // run only when connected and the battery is not low
        val constraint = Constraints(
            requiredNetworkType = NetworkType.CONNECTED,
            requiresCharging = false,
            requiresDeviceIdle = false,
            requiresBatteryNotLow = true
        )

        // 900000 ms is 15 minutes, the shortest period WorkManager accepts. It is enqueued under a
        // fixed unique name with KEEP, so a later onCreate leaves an already scheduled job and its
        // timing unchanged instead of adding another.
        val notificationPeriodicWork = PeriodicWorkRequest.Builder(NotificationCheckerWorker::class.java,
            900000L, TimeUnit.MILLISECONDS, 0L, TimeUnit.MINUTES)
            .addTag("SyNotifications")
            .setConstraints(constraint)
            .build()
    //Start work on Work Manager
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork("Dralaro Practice Notifications Checker",
                ExistingPeriodicWorkPolicy.KEEP, notificationPeriodicWork)

        val application = application as? IApplication
        if (application != null)
        {
            // Runs only when the application is an IApplication; reading isNewInstallation forces
            // the lazy persistence provider to initialize here.
            confirmProcess(
                this, this, application, persistenceLazy.value.isNewInstallation, 2131296708 )
        }

        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this, 1))
    }

    override fun onDestroy() {
        super.onDestroy()

        // The null checks cover an onDestroy where the registrations were never reached; clearing
        // the fields afterwards releases observers that were built with this activity.
        if (learningModeActivityEventListener != null)
            PracticeApp.appInstance.eventListener.unregister(learningModeActivityEventListener!!)
        if (userInfoChangedListener != null)
            PracticeApp.appInstance.eventListener.unregister(userInfoChangedListener!!)

        learningModeActivityEventListener = null
        userInfoChangedListener = null
    }

    override fun onPause() {
        // Cancelling the token ends a requestRefresh delay still waiting. The pop removes the
        // back-stack entry named ConfirmFragment and every entry above it, and does nothing when
        // no such entry exists.
        super.onPause()

        // cancel any pending refresh
        refreshCancellationTokenSource.cancel()

        // trim confirm fragment
        supportFragmentManager.popBackStack(
            "ConfirmFragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )


    }

    override fun onResume() {
        super.onResume()

        val appInstance = PracticeApp.appInstance
        // Subscription status is refreshed only for a logged-in user; null or false skips it.
        if ((application as? IApplication)?.userAccountModel?.isLoggedIn == true) {
            appInstance.userAccountModel.refreshWebSubscriptionStatus()
        }

        // flush synchronization jobs and any pending log entries
        appInstance.synchronizationJob.run()
        appInstance.logger.trySendCachedLogEntries()

        // Invalidate the tab icons to reflect the change in the tab text color with selection
        adapter.fragments.mapIndexed { index, baseAdapterFragment ->
            val tabColor = if (index == viewPager.currentItem)
                selectedTabColor
            else
                unselectedTabColor
            // BlendModeColorFilter exists from API 29, and older versions use the PorterDuff
            // overload. For example, with the pager on item 2, tab 2's icon gets selectedTabColor
            // while tabs 0, 1, 3 and 4 get unselectedTabColor; missing tabs or icons are skipped
            // by the safe calls.
            if(Build.VERSION.SDK_INT >= 29) {
                tabLayout.getTabAt(index)?.icon?.let {
                    it.colorFilter = BlendModeColorFilter(tabColor, BlendMode.SRC_IN)
                }
            } else {
                tabLayout.getTabAt(index)?.icon?.setColorFilter(tabColor, PorterDuff.Mode.SRC_IN)
            }
        }

        // Purchases are queried and the subscription validated on every resume, before the current
        // page is refreshed.
        PracticeApp.appInstance.billingManager.queryForPurchases(false)
        PracticeApp.appInstance.billingManager.validateSubscription(false)

        // refresh any updated information
        refreshMainFragment()

        // refresh deferred application state
        refreshCancellationTokenSource = CancellationTokenSource()
        // The token source must exist before this call, because requestRefresh reads its token.
        requestRefresh()
    }

    fun requestRefresh () {
        // Waits 10000 ms (10 s) on the current token, then runs the first MainTaskCallback on the
        // UI thread executor and the second without an explicit executor. Bolts continuations run
        // whether the delay completes or is cancelled, so after onPause the callbacks receive a
        // cancelled task. The cast fits the first callback to continueWithTask's generic type.
        val applicationState = refreshCancellationTokenSource.token

        Task.delay(10000L, applicationState)
            .continueWithTask(MainTaskCallback<Void>(this, 0) as Continuation<Void, Task<Any?>>, Task.UI_THREAD_EXECUTOR)
            .continueWith(MainTaskCallback(this, 1))
    }

    fun setRefreshing(refreshing: Boolean) {
        // Posting through runOnUiThread lets background continuations call this; on the UI thread
        // it runs at once.
        runOnUiThread(StateRunnable(refreshing, this, 1))
    }

    /**
     * Tab 0 (DEFAULT_INDEX) is the home tab used by navigateToHome, and tab 4 is the profile tab
     * that avatarClicked opens; getTabAt returns null for a missing index, so absent tabs are
     * silently left unset.
     */
    private fun setupTabIcons() {
        tabLayout.getTabAt(DEFAULT_INDEX)?.setIcon(R.drawable.tab_home)
        tabLayout.getTabAt(DEFAULT_INDEX)?.setText(R.string.main_activity_learn)
        tabLayout.getTabAt(1)?.setIcon(R.drawable.tab_lightbulb)
        tabLayout.getTabAt(1)?.setText(R.string.main_activity_explore)
        tabLayout.getTabAt(2)?.setIcon(R.drawable.tab_search)
        tabLayout.getTabAt(2)?.setText(R.string.main_activity_search)
        tabLayout.getTabAt(3)?.setIcon(R.drawable.nav_details)
        tabLayout.getTabAt(3)?.setText(R.string.nav_solutions_title)
        tabLayout.getTabAt(4)?.setIcon(R.drawable.tab_person)
        tabLayout.getTabAt(4)?.setText(R.string.main_activity_profile)
    }

    override fun upgrade(
        reason: String,
        sourcePath: List<String>,
        sourceFilterId: String?,
        sourceSearchTerm: String?,
        sourcePaywallCode: String?
    ) {
        // get reference to application object
        val application = application as? IApplication ?: return
        // Returns without showing anything when the application is not an IApplication; otherwise
        // the reason and the source path, filter, search term and paywall code pass through
        // unchanged.
        UpgradeActivity2021.showUpgradeScreen(application, reason, this, sourcePath, sourceFilterId, sourceSearchTerm, sourcePaywallCode)
    }

    companion object {
        /**
         * Index of the home tab, used by navigateToHome and setupTabIcons.
         */
        const val DEFAULT_INDEX = 0
    }
}

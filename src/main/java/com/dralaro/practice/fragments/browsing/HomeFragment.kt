/*
 * Runs the practice home screen: a subject menu, a child container that holds the selected
 * subject's fragment, and a topic fragment stacked over it under the "browse_fragment" tag.
 * Picking a subject replaces the "initial_fragment". Picking a topic by browse, by search or from
 * saved keys adds a SubTopicListFragment over it and hides the activity's tabs. Back or close
 * removes that fragment and shows the tabs again. While the fragment is resumed, an event observer
 * reloads notifications; it is registered in onResume and removed in onPause.
 */
package com.dralaro.practice.fragments.browsing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewMode
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.interfaces.IMainNavigationActivity
import app.practice.adapters.TopicListAdapter2
import com.dralaro.symbolablibrary.models.DispatchRunnable
import app.practice.fragments.PracticeSubjectFragment
import app.practice.fragments.SubTopicListFragment

class HomeFragment : MainAppFragment(), TopicListAdapter2.Listener, PracticeSubjectFragment.Listener, SubTopicListFragment.Listener {

    /**
     * Chooses the label of the "SelectTopic" log in pushTopicFragment; NonUserInteraction logs
     * nothing.
     */
    enum class PushTopicFragmentSource {
        Search,
        Browse,
        NonUserInteraction
    }

    companion object {
        /**
         * Shared by every instance. onCreateView pushes this topic only when both keys are
         * non-null and an adapter was built; this class only reads them.
         */
        var savedSubjectKey: String? = null
        var savedTopicKey: String? = null
    }

    /**
     * Registered in onResume for "ChangeFromSeenToUnseen" and unregistered in onPause, so
     * notification reloads only happen while the fragment is resumed.
     */
    private val userDataObserver = object : EventObserver("HomeFragment") {
        override fun update(data: Any?) {
            loadNotifications()
        }
    }

    private var layoutManager: LinearLayoutManager? = null
    lateinit var btnNotifications: ImageView
    private lateinit var subjectMenu: RecyclerView
    /**
     * Index into allSubjects that showInitialFragment passes as SUBJECT_INDEX; it starts at 0 to
     * match the adapter's initial selectedPosition.
     */
    private var selectedSubjectIndex = 0

    /**
     * Set on each push and read by the "BackToTopicList" log; a pop leaves these values in place.
     */
    private var currentSubjectKey: String? = null
    private var currentTopicKey: String? = null

    /**
     * Both indices are positions in the shared library; for example, (2, 0) pushes the first topic
     * of the third subject, using their keys.
     */
    override fun onTopicSelected(subjectIndex: Int, topicIndex: Int) {
        val app = PracticeApp.appInstance
        val subject = app.practiceSubjectLibrary.allSubjects[subjectIndex]
        val topic = subject.availableTopics[topicIndex]
        pushTopicFragment(subject.key, topic.key, PushTopicFragmentSource.Browse)
    }

    /**
     * showInitialFragment runs last so it rebuilds the subject fragment with the index just
     * stored, after popping any open topic.
     */
    override fun onSubjectSelected(view: View, position: Int) {
        selectedSubjectIndex = position
        PracticeApp.appInstance.persistence.isFirstTimePractice = false
        val subject = PracticeApp.appInstance.practiceSubjectLibrary.allSubjects[position]
        PracticeApp.appInstance.networkClient.detailedLog(
            LogActivityTypes.Practice,
            "SelectSubject",
            subject.key
        )
        showInitialFragment()
    }

    val clearsSolutionWhenSwitchesToLandscape: Boolean
        get() = false

    /**
     * Returns true only when a topic fragment was actually removed; otherwise the caller handles
     * back itself.
     */
    override fun backPressed(): Boolean {
        if (popBrowseFragment(true)) {
            return true
        }
        return false
    }

    override fun refresh() {
    }

    override fun onSearchResultSelected(subjectId: String, topicId: String) {
        // Hides the keyboard using the focused view's window token; if nothing has focus, the
        // keyboard is left alone before the push.
        val imm = getSafeActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            getSafeActivity()?.currentFocus?.windowToken?.let {
                imm.hideSoftInputFromWindow(it, 0)
            }
        }
        pushTopicFragment(subjectId, topicId, PushTopicFragmentSource.Search)
    }

    override fun onBrowseClosed() {
        popBrowseFragment(true)
    }

    /**
     * showInitialFragment passes false, so switching subjects does not log "BackToTopicList". Tabs
     * are shown again whether or not a topic fragment was found.
     */
    fun popBrowseFragment(log: Boolean): Boolean {
        if (log) {
            PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                LogActivityTypes.Practice, "BackToTopicList", null, null, 0,
                false, false, currentSubjectKey, currentTopicKey, null
            )
        }
        var browseFragmentDismissedOnPopBack = false
        // With no activity nothing is removed and the result is false.
        getSafeActivity()?.let {
            try {
                childFragmentManager.findFragmentByTag("browse_fragment")?.let {
                    childFragmentManager.beginTransaction().also { transaction ->
                        transaction.setCustomAnimations(
                            R.anim.slide_right_in,
                            R.anim.slide_right_out,
                            R.anim.slide_right_in,
                            R.anim.slide_right_out
                        )
                        transaction.remove(it)
                    }.commit()
                    // Set only after commit returns; if commit throws IllegalStateException, the
                    // exception goes to Crashlytics and the method reports false.
                    browseFragmentDismissedOnPopBack = true
                }
                (getSafeActivity() as? IMainNavigationActivity)?.showTabs(true)
            } catch (exception: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        return browseFragmentDismissedOnPopBack
    }

    override fun entered(dueToActivityOpened: Boolean) {
        // Tabs stay hidden only when the last child fragment carries the topic tag; any other top
        // fragment, or none, shows them.
        val topFragment = childFragmentManager.fragments.lastOrNull()
        if (topFragment?.tag == "browse_fragment") {
            (getSafeActivity() as? IMainNavigationActivity)?.showTabs(false)
        } else {
            (getSafeActivity() as? IMainNavigationActivity)?.showTabs(true)
        }
    }

    /**
     * Clears the first-time flag and swaps the first-time layout for the search and topic
     * containers, so they are visible when the user comes back.
     */
    override fun exited() {
        PracticeApp.appInstance.persistence.isFirstTimePractice = false
        val iv = view?.findViewById<View>(R.id.first_time_practice_layout)
        val srv = view?.findViewById<View>(R.id.search_results_container)
        val tlv = view?.findViewById<View>(R.id.topic_list_container)
        srv?.visibility = View.VISIBLE
        tlv?.visibility = View.VISIBLE
        iv?.visibility = View.GONE
        PracticeApp.appInstance.dashboardRepository.invalidate()
    }

    private fun showInitialFragment() {
        // Removes any topic overlay without logging, and shows the tabs, before the subject
        // fragment is replaced.
        popBrowseFragment(false)
        val fragment = PracticeSubjectFragment()
        fragment.arguments = Bundle().also {
            it.putInt("SUBJECT_INDEX", selectedSubjectIndex)
        }
        childFragmentManager.beginTransaction().also {
            it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            it.replace(R.id.browse_navigation_container, fragment, "initial_fragment")
        }.commit()
    }

    /**
     * Uses add rather than replace, so the subject fragment stays underneath. With no back-stack
     * entry, removal relies on popBrowseFragment finding the tag.
     */
    fun pushTopicFragment(subjectKey: String, topicKey: String, source: PushTopicFragmentSource) {
        currentSubjectKey = subjectKey
        currentTopicKey = topicKey

        when (source) {
            PushTopicFragmentSource.Search -> {
                PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                    LogActivityTypes.Practice,
                    "SelectTopic",
                    "Search",
                    null,
                    0,
                    false,
                    false,
                    currentSubjectKey,
                    currentTopicKey,
                    null
                )
            }
            PushTopicFragmentSource.Browse -> {
                PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                    LogActivityTypes.Practice,
                    "SelectTopic",
                    "Browse",
                    null,
                    0,
                    false,
                    false,
                    currentSubjectKey,
                    currentTopicKey,
                    null
                )
            }
            else -> {}
        }

        // The keys are passed under the SUBJECT_ID and TOPIC_ID argument names.
        val tb = SubTopicListFragment()
        tb.arguments = Bundle().also {
            // Should these be keys?
            it.putString("SUBJECT_ID", subjectKey)
            it.putString("TOPIC_ID", topicKey)
        }
        childFragmentManager.beginTransaction().also {
            it.setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_right_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out
            )
            // This tag must match the lookups in popBrowseFragment and entered.
            it.add(R.id.browse_navigation_container, tb, "browse_fragment")
        }.commit()
        (getSafeActivity() as? IMainNavigationActivity)?.showTabs(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_home, container, false)
        subjectMenu = v.findViewById(R.id.subject_menu)
        // The adapter is null when there is no activity; the menu is then left unconfigured and
        // the saved-key push below is skipped.
        val adapter = getSafeActivity()?.let { activity ->
            TopicListAdapter2(activity, PracticeApp.appInstance).also {
                // The orientation given to the constructor is replaced by the setOrientation call
                // that follows.
                layoutManager = LinearLayoutManager(
                    activity, LinearLayoutManager.VERTICAL, false
                ).also { manager ->
                    manager.setOrientation(
                        0
                    )
                }
                subjectMenu.layoutManager = layoutManager
                subjectMenu.adapter = it
                it.selectedPosition = 0
                it.notifyDataSetChanged()
                subjectMenu.addItemDecoration(
                    DividerItemDecoration(
                        subjectMenu.context,
                        DividerItemDecoration.HORIZONTAL
                    )
                )
                // Attached last; subject taps then reach onSubjectSelected.
                it.listener = this
            }
        }

        // Opens NotificationActivity only while an activity is attached.
        btnNotifications = v.findViewById(R.id.btnNotifications)
        btnNotifications.setOnClickListener {
            getSafeActivity()?.let {
                val intent = Intent(it, NotificationActivity::class.java)
                it.startActivity(intent)
            }
        }

        // Runs before the saved-key check so a restored topic is added on top of the subject
        // fragment.
        showInitialFragment()

        // Check if we should immediately push topic fragment onto screen
        val savedSubject = savedSubjectKey
        val savedTopic = savedTopicKey
        if (savedSubject != null && savedTopic != null && adapter != null) {
            // Get index for subjectKey
            val index = PracticeApp.appInstance.practiceSubjectLibrary.allSubjects.indexOfFirst {
                it.key == savedSubject
            }
            // Cool, now simulate clicking subject in the menu
            adapter.selectedPosition = if (index >= 0) index else 0
            adapter.notifyDataSetChanged()
            pushTopicFragment(savedSubject, savedTopic, PushTopicFragmentSource.NonUserInteraction)
        }

        // Added to its own container, separate from the browse container.
        val avatarViewFragment = AvatarViewFragment.create(AvatarViewMode.Icon)
        childFragmentManager.beginTransaction().also {
            it.add(R.id.avatar_target_practice, avatarViewFragment, "AvatarView")
        }.commit()

        return v
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register call in onResume.
        PracticeApp.appInstance.eventListener.unregister(userDataObserver)
    }

    override fun onResume() {
        super.onResume()

        // Success only writes a log line here; the result is not used.
        PracticeApp.appInstance.dashboardRepository.orFetch().onSuccess { task ->
            Log.i("HomeFragment", "Received UserPracticeData")
        }

        PracticeApp.appInstance.eventListener.register("ChangeFromSeenToUnseen", userDataObserver)
        // Loads once on each resume; later loads come from the observer.
        loadNotifications()
    }

    private fun loadNotifications() {
        PracticeApp.appInstance.notificationsRepository.orFetch().onSuccess { task ->
            Log.i("HomeFragment", "Received UserNotificationsData")
            // Posts a DispatchRunnable carrying the result and this fragment to the UI thread; if
            // the fragment has no activity by then, nothing is posted.
            getSafeActivity()?.runOnUiThread(DispatchRunnable(7, task, this))
        }
    }
}

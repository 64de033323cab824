/*
 * Builds the account page: a version line, an account ListView fed by an AccountAdapter, and a
 * SettingsHeaderView over that list. onAttach takes the menu listener from the host, and
 * onCreateView hands it to both the adapter and the header, so attach must come first. A
 * ScreenEventObserver is registered for "UserInfoChangedNotification" while the view is built and
 * unregistered on detach. refresh reloads the adapter items, then posts RunnableDispatcher kind 1
 * to the UI thread, which notifies the adapter and refreshes the header.
 */
package app.camera

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.practice.adapters.AccountAdapter
import app.practice.ui.MainScreenHost
import app.practice.ui.ScreenEventObserver
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.MainActivity
import com.dralaro.symbolablibrary.ui.activities.settings.SettingsHeaderView
import com.dralaro.symbolablibrary.ui.adapters.IMenuFragmentInteractionListener
import com.dralaro.symbolablibrary.ui.adapters.IMenuFragmentInteractionListenerContainer
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment
import com.dralaro.symbolablibrary.ui.views.Server
import com.dralaro.symbolablibrary.utils.getSafeActivity
import java.util.Locale

class AccountFragment : MainAppFragment() {
    /**
     * Assigned only in onAttach; because it is lateinit, reading it before attach throws.
     */
    lateinit var mListener: IMenuFragmentInteractionListener
    private lateinit var accountListView: ListView
    lateinit var accountAdapter: AccountAdapter
    private val userInfoListener = ScreenEventObserver(this)
    /**
     * Stays null when onCreateView runs without a context, so callers such as RunnableDispatcher
     * reach it through a safe call.
     */
    var settingsHeader: SettingsHeaderView? = null
    lateinit var headerNameLabel: TextView
    lateinit var header: View

    override fun backPressed(): Boolean {
        return false
    }

    override fun exited() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the container interface makes attach fail with a
        // RuntimeException.
        if (context is IMenuFragmentInteractionListenerContainer) {
            mListener = context.menuFragmentInteractionListener
        } else {
            throw RuntimeException(activity?.toString()
                    ?: ("activity must implement " + IMenuFragmentInteractionListenerContainer::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments an empty Bundle is used, so the flag reads false.
        val bundle = arguments ?: Bundle()
        val includeFeedbackAction = bundle.getBoolean("include_feedback_action", false)

        val accountView = inflater.inflate(R.layout.page_fragment_account, container, false)
        val version = accountView.findViewById<TextView>(R.id.version)
        val icon = accountView.findViewById(R.id.imageview) as ImageView
        var baseServer = ""

        // On the production server the suffix stays empty and the icon is shown. Otherwise the
        // suffix names the servers: " (A)" when the OCR URL equals the base URL, and " (A, B)"
        // when they differ.
        if (PracticeApp.appInstance.baseUrl.contains(Server.Production.serverIp)) {
            icon.visibility = View.VISIBLE
        } else {
            baseServer = " ("
            baseServer += if (PracticeApp.appInstance.baseUrl == PracticeApp.appInstance.baseOcrUrl) {
                PracticeApp.appInstance.baseServer.serverName
            } else {
                PracticeApp.appInstance.baseServer.serverName + ", " + PracticeApp.appInstance.baseOcrServer.serverName
            }
            baseServer += ")"
        }

        // Locale.US fixes the number format. For example, version "3.1" with code 42 on production
        // gives "Dralaro Practice v3.1 (42)".
        version.text = String.format(
                Locale.US,
                "Dralaro Practice v%s (%d)%s",
                PracticeApp.appInstance.appVersion,
                PracticeApp.appInstance.appVersionCode,
                baseServer)

        accountListView = accountView.findViewById<ListView>(R.id.accountListView)
        header = accountView.findViewById<View>(R.id.header)
        headerNameLabel = accountView.findViewById<TextView>(R.id.headerName)

        // requireActivity throws if the fragment is not attached at this point.
        accountAdapter = AccountAdapter(requireActivity(), mListener, PracticeApp.appInstance)
        accountAdapter.setup()
        accountListView.adapter = accountAdapter

        // Any earlier registration of the same observer is removed before registering it again,
        // since onCreateView can run more than once per attach.
        PracticeApp.appInstance.eventListener.unregister(userInfoListener)
        PracticeApp.appInstance.eventListener.register("UserInfoChangedNotification", userInfoListener)
        context?.let {
            settingsHeader = SettingsHeaderView(
                    PracticeApp.appInstance,
                    mListener,
                    accountListView,
                    header,
                    headerNameLabel,
                    childFragmentManager,
                    it)
        }

        return accountView
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in onCreateView, so the observer is not left registered once
        // the fragment is detached.
        PracticeApp.appInstance.eventListener.unregister(userInfoListener)
    }

    override fun refresh() {
        // The items reload on the calling thread, and only the view update is posted to the UI
        // thread. If getSafeActivity yields null, that update is skipped.
        accountAdapter.reloadItems()
        getSafeActivity(this)?.runOnUiThread(RunnableDispatcher(1, this))
    }

    override fun entered(animated: Boolean) {
        // The refresh indicator is turned on only when the activity is a MainScreenHost, which is
        // then cast to MainActivity.
        PracticeApp.appInstance.billingManager.validateSubscription(false)
        (getSafeActivity(this) as? MainScreenHost)?.let {
            (it as MainActivity).setRefreshing(true)
        }
    }
}

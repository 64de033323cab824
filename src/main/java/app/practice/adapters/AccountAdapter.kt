package app.practice.adapters

import android.app.Activity
import app.dispatch3.TaskRunnable
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.adapters.IMenuFragmentInteractionListener
import com.dralaro.symbolablibrary.ui.adapters.InformationPageAdapter

/**
 * The Profile tab's menu: subscription, password, account management, settings, rate, contact,
 * legal pages, licences and, for a signed-in user, log out. Each entry runs an [AccountMenuAction].
 */
class AccountAdapter(activity: Activity, listener: IMenuFragmentInteractionListener, application: IApplication) :
    InformationPageAdapter(activity, listener, application) {

    /** The entries depend on the sign-in state, so they are built on the UI thread each time. */
    override fun createItems() {
        activity.runOnUiThread(TaskRunnable(22, this))
    }

    /** Builds the entries again, after the account changed. */
    fun reloadItems() {
        createItems()
    }
}

package app.practice.ui

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PreSignInUpActivity
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.adapters.InformationPageAdapter

/** Shared click listener; [kind] selects the action. */
class ClickHandler2(
    @JvmField val data: Any?,
    @JvmField val extra: Any?,
    @JvmField val host: KeyEvent.Callback?,
    @JvmField val kind: Int
) : View.OnClickListener {
    /**
     * Kinds 0 and 1 log the funnel click, then open the login screen.
     * They differ only in the fourth showLoginScreen argument. data must be a List<String>, extra the
     * origin String and host a PreSignInUpActivity, or the cast throws.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val networkClient: INetworkClient = PracticeApp.appInstance.networkClient
                val feature = RegistrationFunnelEvents.ClickedFeature
                val origin = extra as String
                val funnelContext = data as List<String>
                networkClient.logRegistrationFunnelAction(feature, funnelContext, origin)
                LoginActivity2021.Companion.showLoginScreen(origin, host as PreSignInUpActivity, false, false, funnelContext)
            }
            1 -> {
                val networkClient: INetworkClient = PracticeApp.appInstance.networkClient
                val feature = RegistrationFunnelEvents.ClickedFeature
                val origin = extra as String
                val funnelContext = data as List<String>
                networkClient.logRegistrationFunnelAction(feature, funnelContext, origin)
                LoginActivity2021.Companion.showLoginScreen(origin, host as PreSignInUpActivity, false, true, funnelContext)
            }
            else -> {
                // Any other kind expects an InformationItem, its adapter and the parent ViewGroup.
                InformationPageAdapter.handleItemClick(
                    data as InformationPageAdapter.InformationItem,
                    extra as InformationPageAdapter,
                    host as ViewGroup,
                    view
                )
            }
        }
    }
}

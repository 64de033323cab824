/*
 * Passes EventObserver updates to one of four hosts, picked by the constructor used: 0 main
 * activity, 1 dashboard, 2 account, 3 home. The private constructor keeps kind and target paired,
 * so each cast in update matches. For the main activity, an update may open a subscription screen
 * once. The dashboard and home fragments fetch from app repositories and continue with a callback
 * bound to the fragment. The account fragment refreshes.
 */
package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.camera.DashboardObserver
import app.camera.DashboardFragment
import app.camera.AccountFragment

/**
 * Event observer for screen-level updates; [kind] selects the host it was
 * created for.
 */
class ScreenEventObserver private constructor(
  private val kind: Int,
  private val target: Any,
  name: String,
) : EventObserver(name) {

  constructor(fragment: AccountFragment) : this(2, fragment, "InformationPage")

  constructor(fragment: HomeFragment) : this(3, fragment, "HomeFragment")

  constructor(fragment: DashboardFragment) : this(1, fragment, "DashboardFragment")

  constructor(activity: MainActivity) : this(0, activity, "Main")

  override fun update(data: Any?) {
    when (kind) {
      0 -> {
        val t = target as MainActivity
        val application = t.application as? IApplication
        // Each guard returns early. Being logged out, already nagged, or data equal to true all
        // stop the launch, so update(true) never opens the screen.
        if (application == null || !application.userAccountModel.isLoggedIn) return
        if (t.persistenceLazy.value.alreadyNaggedPracticeUserToSubscribe) return
        if (data == true) return
        val safeActivity = t.getSafeActivity()
        // Offer the subscription once after login while ads are shown.
        if (safeActivity != null && application.interfaceDisplayConfiguration.shouldDisplayAds) {
          // The flag is set before launching, so any later update stops at the earlier persistence
          // check.
          t.persistenceLazy.value.alreadyNaggedPracticeUserToSubscribe = true
          SubscriptionLauncher.startSubscription(
            safeActivity, "AfterLogin", emptyList<String>(), 2131887011, null, null
          )
        }
      }
      1 -> {
        val t = target as DashboardFragment
        PracticeApp.appInstance.dashboardRepository.orFetch().continueWith(DashboardObserver(t, 0))
      }
      2 -> {
        val t = target as AccountFragment
        t.refresh()
      }
      else -> {
        // Kind 3 lands here because the when has no explicit branch for it.
        val t = target as HomeFragment
        PracticeApp.appInstance.notificationsRepository.orFetch().continueWith(SuspendBlock(8, t))
      }
    }
  }
}

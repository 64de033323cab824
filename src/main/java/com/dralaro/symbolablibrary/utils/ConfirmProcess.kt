package com.dralaro.symbolablibrary.utils

import android.content.ComponentCallbacks
import androidx.fragment.app.FragmentActivity
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import com.dralaro.symbolablibrary.ui.activities.ConfirmFragment
import org.koin.android.ext.android.getKoin

/**
 * Asks an installation that predates the policy notice to confirm it: shows [ConfirmFragment] in
 * the container [containerId] of [activity], on the back stack under [ConfirmFragment.TAG] (the
 * host pops that entry when it pauses, and calls this again when it is created). Nothing is shown
 * to a new installation, once the notice was confirmed, or while the notice text is empty.
 */
fun confirmProcess(
    component: ComponentCallbacks,
    activity: FragmentActivity,
    application: IApplication,
    isNewInstallation: Boolean,
    containerId: Int
) {
    if (isNewInstallation) {
        return
    }
    val persistence: Persistence = component.getKoin().get()
    if (persistence.confirmPolicyDate != null) {
        return
    }
    if (application.firebase.getParameter("user_notification_confirm_text").isEmpty()) {
        return
    }
    activity.supportFragmentManager.beginTransaction()
        .add(containerId, ConfirmFragment(), ConfirmFragment.TAG)
        .addToBackStack(ConfirmFragment.TAG)
        .commit()
}

package app.camera

import android.content.Intent
import android.view.View
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.symbolablibrary.interfaces.INavigateToHome
import com.dralaro.symbolablibrary.ui.fragments.IAvatarViewHost
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * The dashboard's buttons, by kind: 0 the empty dashboard's button, which goes to the home tab;
 * 1 the avatar, which the host activity handles; any other value the bell, which opens the
 * notifications list. Without an activity a click does nothing.
 */
class DashboardClickHandler(val fragment: DashboardFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = getSafeActivity(fragment) ?: return
        when (kind) {
            0 -> (activity as? INavigateToHome)?.navigateToHome()
            1 -> (activity as? IAvatarViewHost)?.avatarClicked()
            else -> activity.startActivity(Intent(activity, NotificationActivity::class.java))
        }
    }
}

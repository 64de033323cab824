/*
 * Turns a numeric menu choice into a no-argument action for an account menu. Invoking it sends
 * kinds 0 to 8 to the owner's listener, two of them as openWeb calls with fixed pages. Any other
 * kind logs a "Licenses" entry and opens the open-source licenses screen.
 */
package app.practice.adapters

import android.content.Intent
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes

class AccountMenuAction(val owner: AccountAdapter, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> owner.listener.onLogout()
            1 -> owner.listener.onManageSubscription()
            2 -> owner.listener.onChangePassword()
            3 -> owner.listener.onAccountManagement()
            4 -> owner.listener.onSettings()
            5 -> owner.listener.onRate()
            6 -> owner.listener.onFeedback()
            7 -> owner.listener.openWeb("https://www.mathpractice.example/privacy-policy")
            8 -> owner.listener.openWeb("https://www.mathpractice.example/public/terms.pdf")
            else -> {
                // Any kind outside 0..8, negative ones included, ends up here.
                owner.application.networkClient.detailedLog(LogActivityTypes.General, "Licenses")
                val intent = Intent(owner.activity, OssLicensesMenuActivity::class.java)
                owner.activity.startActivity(intent)
            }
        }
    }
}

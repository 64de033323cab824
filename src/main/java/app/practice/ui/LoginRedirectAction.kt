package app.practice.ui

import android.app.Activity
import android.content.Intent
import com.dralaro.practice.activities.DEFAULT_REQUEST_CODE
import com.dralaro.practice.activities.PreSignInUpActivity
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.activities.settings.AddChangeEmailActivity

/**
 * Zero-argument action run for an activity; [kind] 0 sends the user back to
 * sign in after the token expired.
 */
class LoginRedirectAction(
  private val activity: Activity,
  private val kind: Int,
) : () -> Any? {
  /**
   * Any kind other than 0 opens the screen that adds an email to the account.
   */
  override fun invoke(): Any? = when (kind) {
    0 -> {
      val refreshIntent = Intent(activity, PreSignInUpActivity::class.java)
      refreshIntent.putExtra("Login_Reason", "TokenExpired")
      // A logged-in user gets a plain start. Otherwise request code 2211 lets the caller's
      // onActivityResult see the return.
      if ((activity.application as? IApplication)?.userAccountModel?.isLoggedIn == true) {
        activity.startActivity(refreshIntent)
      } else {
        activity.startActivityForResult(refreshIntent, DEFAULT_REQUEST_CODE)
      }
    }

    else -> AddChangeEmailActivity.show(activity, null)
  }
}

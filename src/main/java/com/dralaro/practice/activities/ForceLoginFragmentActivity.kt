/*
 * Blocks screens until the user is signed in: each time a subclass resumes without a login, it
 * opens PreSignInUpActivity for a result with the reason LoginRequired.
 */
package com.dralaro.practice.activities

import android.content.Intent

import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.LanguageSensitiveFragmentActivity

abstract class ForceLoginFragmentActivity : LanguageSensitiveFragmentActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // A null from either safe call counts as not logged in, so an application that is not an
        // IApplication also gets the sign-in screen.
        if ((application as? IApplication)?.userAccountModel?.isLoggedIn == true)
            return

        val intent = Intent(this, PreSignInUpActivity::class.java)
        intent.putExtra("Login_Reason", "LoginRequired")

        if ((application as? IApplication)?.userAccountModel?.isLoggedIn == true) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, DEFAULT_REQUEST_CODE)
        }
    }
}

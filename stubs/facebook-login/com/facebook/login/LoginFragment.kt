// Stand-in for the Facebook SDK's LoginFragment: the fragment that hosts a LoginClient. The
// stand-in device has no Facebook login, so a finished login only closes the host activity.
package com.facebook.login

import androidx.fragment.app.Fragment

open class LoginFragment : Fragment() {
    fun onLoginClientCompleted(outcome: LoginClient.Result) {
        activity?.finish()
    }
}

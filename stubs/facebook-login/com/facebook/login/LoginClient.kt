// Stand-in for the Facebook SDK's LoginClient (com.facebook.android:facebook-login): runs a login
// request through its handlers and reports the outcome. No Facebook account is on the stand-in
// device, so only the types the app's merged callbacks name are here.
package com.facebook.login

class LoginClient {
    fun interface OnCompletedListener {
        fun onCompleted(result: Result)
    }

    class Request

    class Result
}

// Stand-in for the Facebook SDK's Graph API request (com.facebook.android:facebook-core). There is
// no Graph server here: a "me" request answers with the profile of the account signed in on this
// device (only a test gives it one, see LoginManager.setTestAccount), limited to the fields asked
// for; with no such account it answers with an error and no object. The callback runs on the main
// thread, as the SDK's does.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.facebook.login.LoginManager
import org.json.JSONObject

class GraphRequest private constructor(
    val accessToken: AccessToken?,
    val graphPath: String?,
    private val callback: Callback?
) {
    var parameters: Bundle = Bundle()

    fun executeAsync() {
        Thread {
            val response = execute()
            Handler(Looper.getMainLooper()).post { callback?.onCompleted(response) }
        }.start()
    }

    private fun execute(): GraphResponse {
        val profile = (if (graphPath == "me" && accessToken != null) LoginManager.profileFor(accessToken) else null)
            ?: return GraphResponse(this, null, FacebookRequestError(190, "OAuthException", "Invalid OAuth access token."))
        val fields = parameters.getString("fields")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        val answer = JSONObject()
        for (key in profile.keys()) {
            if (fields == null || key in fields) answer.put(key, profile.get(key))
        }
        return GraphResponse(this, answer, null)
    }

    fun interface Callback {
        fun onCompleted(response: GraphResponse)
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?): GraphRequest =
            GraphRequest(accessToken, "me") { response -> callback?.onCompleted(response.jsonObject, response) }
    }
}

class GraphResponse(val request: GraphRequest, val jsonObject: JSONObject?, val error: FacebookRequestError?)

class FacebookRequestError(val errorCode: Int, val errorType: String?, val errorMessage: String?)

// Stand-in for AppAuth's AuthorizationResponse (net.openid:appauth): the authorization code that
// the completion intent carries, with the request it answers.
package net.openid.appauth

import android.content.Intent
import org.json.JSONException
import org.json.JSONObject

/**
 * AppAuth's response also holds a token type, access and ID tokens, expiry, scope and extra
 * parameters; this one keeps only state and code.
 */
class AuthorizationResponse internal constructor(
    val request: AuthorizationRequest,
    val state: String?,
    val authorizationCode: String?
) {
    internal fun toIntent(): Intent = Intent().putExtra(EXTRA_RESPONSE, JSONObject()
        .put("request", request.toJson())
        .putOpt("state", state)
        .putOpt("code", authorizationCode)
        .toString())

    companion object {
        const val EXTRA_RESPONSE = "net.openid.appauth.AuthorizationResponse"

        @JvmStatic
        fun fromIntent(dataIntent: Intent): AuthorizationResponse? {
            val extra = dataIntent.getStringExtra(EXTRA_RESPONSE) ?: return null
            try {
                val json = JSONObject(extra)
                return AuthorizationResponse(
                    AuthorizationRequest.fromJson(json.getJSONObject("request")),
                    json.optString("state").ifEmpty { null },
                    json.optString("code").ifEmpty { null }
                )
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed auth response", e)
            }
        }
    }
}

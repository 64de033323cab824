// Stand-in for AppAuth's AuthorizationException (net.openid:appauth): the failure that the
// cancel intent carries.
package net.openid.appauth

import android.content.Intent
import org.json.JSONException
import org.json.JSONObject

class AuthorizationException(
    val type: Int,
    val code: Int,
    val error: String?,
    val errorDescription: String?,
    rootCause: Throwable? = null
) : Exception(errorDescription, rootCause) {

    /**
     * Unlike AppAuth's exception, which also carries an errorUri, the JSON put in this intent
     * holds only the type, code, error and description.
     */
    fun toIntent(): Intent = Intent().putExtra(EXTRA_EXCEPTION, JSONObject()
        .put("type", type)
        .put("code", code)
        .putOpt("error", error)
        .putOpt("errorDescription", errorDescription)
        .toString())

    object GeneralErrors {
        @JvmField
        val USER_CANCELED_AUTH_FLOW = AuthorizationException(TYPE_GENERAL_ERROR, 1, null, "User cancelled flow")
    }

    companion object {
        const val EXTRA_EXCEPTION = "net.openid.appauth.AuthorizationException"
        const val TYPE_GENERAL_ERROR = 0

        @JvmStatic
        fun fromIntent(data: Intent?): AuthorizationException? {
            val extra = data?.getStringExtra(EXTRA_EXCEPTION) ?: return null
            try {
                val json = JSONObject(extra)
                return AuthorizationException(
                    json.getInt("type"),
                    json.getInt("code"),
                    json.optString("error").ifEmpty { null },
                    json.optString("errorDescription").ifEmpty { null }
                )
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed exception data", e)
            }
        }
    }
}

// Stand-in for AppAuth's AuthorizationServiceConfiguration (net.openid:appauth).
package net.openid.appauth

import android.net.Uri
import org.json.JSONObject

/**
 * Unlike AppAuth, there is no discovery document or fetch from an issuer; only explicit endpoints.
 */
class AuthorizationServiceConfiguration @JvmOverloads constructor(
    val authorizationEndpoint: Uri,
    val tokenEndpoint: Uri,
    val registrationEndpoint: Uri? = null
) {
    internal fun toJson(): JSONObject = JSONObject()
        .put("authorizationEndpoint", authorizationEndpoint.toString())
        .put("tokenEndpoint", tokenEndpoint.toString())
        .putOpt("registrationEndpoint", registrationEndpoint?.toString())

    internal companion object {
        fun fromJson(json: JSONObject) = AuthorizationServiceConfiguration(
            Uri.parse(json.getString("authorizationEndpoint")),
            Uri.parse(json.getString("tokenEndpoint")),
            json.optString("registrationEndpoint").ifEmpty { null }?.let { Uri.parse(it) }
        )
    }
}

// Stand-in for AppAuth's AuthorizationRequest (net.openid:appauth): an OAuth 2.0 authorization
// request with PKCE.
package net.openid.appauth

import android.net.Uri
import android.util.Base64
import java.security.SecureRandom
import org.json.JSONObject

class AuthorizationRequest private constructor(
    val configuration: AuthorizationServiceConfiguration,
    val clientId: String,
    val responseType: String,
    val redirectUri: Uri,
    val scope: String?,
    val prompt: String?,
    val state: String?,
    val codeVerifier: String?
) {

    class Builder(
        private val configuration: AuthorizationServiceConfiguration,
        private val clientId: String,
        private val responseType: String,
        private val redirectUri: Uri
    ) {
        private var scope: String? = null
        private var prompt: String? = null
        private var state: String? = generateRandomState()
        private var codeVerifier: String? = CodeVerifierUtil.generateRandomCodeVerifier()

        fun setScope(scope: String?): Builder = apply { this.scope = scope?.ifEmpty { null } }

        /**
         * AppAuth throws on an empty prompt or state; here an empty string becomes null instead.
         */
        fun setPrompt(prompt: String?): Builder = apply { this.prompt = prompt?.ifEmpty { null } }

        fun setState(state: String?): Builder = apply { this.state = state?.ifEmpty { null } }

        /**
         * Unlike AppAuth, the verifier is stored unchecked, and no S256 challenge or challenge
         * method is derived from it.
         */
        fun setCodeVerifier(codeVerifier: String?): Builder = apply { this.codeVerifier = codeVerifier }

        fun build(): AuthorizationRequest =
            AuthorizationRequest(configuration, clientId, responseType, redirectUri, scope, prompt, state, codeVerifier)
    }

    internal fun toJson(): JSONObject = JSONObject()
        .put("configuration", configuration.toJson())
        .put("clientId", clientId)
        .put("responseType", responseType)
        .put("redirectUri", redirectUri.toString())
        .putOpt("scope", scope)
        .putOpt("prompt", prompt)
        .putOpt("state", state)
        .putOpt("codeVerifier", codeVerifier)

    internal companion object {
        fun fromJson(json: JSONObject) = AuthorizationRequest(
            AuthorizationServiceConfiguration.fromJson(json.getJSONObject("configuration")),
            json.getString("clientId"),
            json.getString("responseType"),
            Uri.parse(json.getString("redirectUri")),
            json.optString("scope").ifEmpty { null },
            json.optString("prompt").ifEmpty { null },
            json.optString("state").ifEmpty { null },
            json.optString("codeVerifier").ifEmpty { null }
        )

        fun generateRandomState(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
        }
    }
}

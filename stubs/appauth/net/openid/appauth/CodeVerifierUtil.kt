// Stand-in for AppAuth's CodeVerifierUtil (net.openid:appauth): PKCE code verifiers (RFC 7636).
package net.openid.appauth

import android.util.Base64
import java.security.SecureRandom

/**
 * Unlike AppAuth, there is no verifier check or challenge derivation here.
 */
object CodeVerifierUtil {
    const val MIN_CODE_VERIFIER_ENTROPY = 32
    const val DEFAULT_CODE_VERIFIER_ENTROPY = 64

    @JvmStatic
    fun generateRandomCodeVerifier(): String {
        val bytes = ByteArray(DEFAULT_CODE_VERIFIER_ENTROPY)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
    }
}

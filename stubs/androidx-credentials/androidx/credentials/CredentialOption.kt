// Stand-in for androidx.credentials' CredentialOption (androidx.credentials:credentials): one kind
// of credential that a request asks for.
package androidx.credentials

import android.os.Bundle

abstract class CredentialOption(
    val type: String,
    val requestData: Bundle,
    val candidateQueryData: Bundle,
    val isSystemProviderRequired: Boolean,
    val isAutoSelectAllowed: Boolean
)

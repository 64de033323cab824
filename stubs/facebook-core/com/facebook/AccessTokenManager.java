// Stand-in for the Facebook SDK's AccessTokenManager (com.facebook.android:facebook-core). The
// device has no Facebook account, so there is never a current token to refresh.
package com.facebook;

public final class AccessTokenManager {
    public void refreshCurrentAccessTokenImpl(AccessToken.AccessTokenRefreshCallback callback) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (callback == null) return;
        if (current == null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
        } else {
            callback.OnTokenRefreshed(current);
        }
    }
}

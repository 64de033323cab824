// Stand-in for the Facebook SDK's AccessTokenAppIdPair (com.facebook.android:facebook-core): the
// key app events are grouped under.
package com.facebook.appevents;

import java.util.Objects;

/**
 * Not Serializable in this stub, unlike the SDK's class.
 */
public final class AccessTokenAppIdPair {
    public final String accessTokenString;
    public final String applicationId;

    public AccessTokenAppIdPair(String accessTokenString, String applicationId) {
        this.accessTokenString = accessTokenString;
        this.applicationId = applicationId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccessTokenAppIdPair
                && Objects.equals(((AccessTokenAppIdPair) other).accessTokenString, accessTokenString)
                && Objects.equals(((AccessTokenAppIdPair) other).applicationId, applicationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessTokenString, applicationId);
    }
}

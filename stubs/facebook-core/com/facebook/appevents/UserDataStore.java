// Stand-in for the Facebook SDK's UserDataStore (com.facebook.android:facebook-core): the user data
// given for advanced matching, kept in memory.
package com.facebook.appevents;

import android.os.Bundle;

public final class UserDataStore {
    private static final Bundle userData = new Bundle();

    private UserDataStore() {
    }

    /** Loads the stored user data; nothing is stored on disk here. */
    public static void initStore() {
    }

    public static synchronized void setUserDataAndHash(Bundle ud) {
        if (ud != null) userData.putAll(ud);
    }
}

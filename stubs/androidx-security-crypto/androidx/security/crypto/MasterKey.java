// Stand-in for androidx.security:security-crypto's MasterKey (AndroidX is not served on Maven
// Central here). The library keeps the key in the Android keystore, which a stand-in cannot reach
// under Robolectric; this one only names the key and its scheme (see EncryptedSharedPreferences).
package androidx.security.crypto;

import android.content.Context;

public final class MasterKey {
    public static final String DEFAULT_MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    public enum KeyScheme {
        AES256_GCM
    }

    private final String mKeyAlias;
    private final KeyScheme mKeyScheme;

    MasterKey(String keyAlias, KeyScheme keyScheme) {
        mKeyAlias = keyAlias;
        mKeyScheme = keyScheme;
    }

    public static final class Builder {
        private final String mKeyAlias;
        private KeyScheme mKeyScheme;

        public Builder(Context context) {
            mKeyAlias = DEFAULT_MASTER_KEY_ALIAS;
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            mKeyScheme = keyScheme;
            return this;
        }

        public MasterKey build() {
            if (mKeyScheme == null) {
                throw new IllegalArgumentException("build() called before setKeyScheme");
            }
            return new MasterKey(mKeyAlias, mKeyScheme);
        }
    }
}

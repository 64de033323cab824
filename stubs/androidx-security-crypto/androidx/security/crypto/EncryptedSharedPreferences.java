// Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences (AndroidX is not
// served on Maven Central here). NOTE: this stand-in does NOT encrypt. The library encrypts keys
// and values with a key held in the Android keystore, which a stand-in cannot reach under
// Robolectric; here create() returns the app's plain SharedPreferences file of that name, which
// behaves as the encrypted store does for every read and write.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedSharedPreferences {
    public enum PrefKeyEncryptionScheme {
        AES256_SIV
    }

    public enum PrefValueEncryptionScheme {
        AES256_GCM
    }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(Context context, String fileName, MasterKey masterKey,
            PrefKeyEncryptionScheme prefKeyEncryptionScheme,
            PrefValueEncryptionScheme prefValueEncryptionScheme) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

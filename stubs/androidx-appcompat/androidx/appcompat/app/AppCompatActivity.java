// Stand-in for androidx.appcompat's AppCompatActivity: a FragmentActivity whose configuration takes
// the app's default night mode (AppCompatDelegate).
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Only YES and NO override uiMode here; the library also resolves the auto-time and
        // auto-battery modes itself.
        int night = AppCompatDelegate.nightBitsForDefaultMode();
        if (night != 0) {
            Configuration override = new Configuration();
            override.uiMode = night;
            applyOverrideConfiguration(override);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.addActiveActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCompatDelegate.removeActiveActivity(this);
    }
}

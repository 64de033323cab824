// Stand-in for androidx.appcompat's AppCompatDelegate night mode: the app-wide default night mode,
// which AppCompatActivity applies to its configuration; changing it recreates the running
// AppCompat activities whose day/night no longer matches.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_AUTO_TIME = 0;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;

    private static int sDefaultNightMode = MODE_NIGHT_UNSPECIFIED;
    private static final List<WeakReference<AppCompatActivity>> sActiveActivities = new ArrayList<>();

    AppCompatDelegate() {
    }

    public static void setDefaultNightMode(int mode) {
        switch (mode) {
            case MODE_NIGHT_NO:
            case MODE_NIGHT_YES:
            case MODE_NIGHT_FOLLOW_SYSTEM:
            case MODE_NIGHT_AUTO_TIME:
            case MODE_NIGHT_AUTO_BATTERY:
                if (sDefaultNightMode != mode) {
                    sDefaultNightMode = mode;
                    applyDayNightToActiveActivities();
                }
                break;
            default:
                Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
                break;
        }
    }

    // The uiMode night bits the default mode asks for, or 0 where it follows the system.
    static int nightBitsForDefaultMode() {
        if (sDefaultNightMode == MODE_NIGHT_YES) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (sDefaultNightMode == MODE_NIGHT_NO) {
            return Configuration.UI_MODE_NIGHT_NO;
        }
        return 0;
    }

    static void addActiveActivity(AppCompatActivity activity) {
        removeActiveActivity(activity);
        sActiveActivities.add(new WeakReference<>(activity));
    }

    static void removeActiveActivity(AppCompatActivity activity) {
        for (int i = sActiveActivities.size() - 1; i >= 0; i--) {
            AppCompatActivity a = sActiveActivities.get(i).get();
            if (a == null || a == activity) {
                sActiveActivities.remove(i);
            }
        }
    }

    private static void applyDayNightToActiveActivities() {
        for (WeakReference<AppCompatActivity> ref : new ArrayList<>(sActiveActivities)) {
            AppCompatActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                int wanted = nightBitsForDefaultMode();
                if (wanted == 0) {
                    Context app = activity.getApplicationContext();
                    wanted = app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                }
                int current = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (current != wanted) {
                    // The activity is always recreated; the library instead updates resources and
                    // calls onConfigurationChanged when the activity declares that it handles
                    // uiMode changes.
                    activity.recreate();
                }
            }
        }
    }
}

// Stand-in for androidx.core.app.ActivityRecreator (androidx.core:core): the reflected members of
// ActivityThread that recreate() uses on API 26 and 27, and the lifecycle callbacks it registers.
package androidx.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ActivityRecreator {
    public static final Class<?> activityThreadClass = activityThreadClass();
    public static final Field mainThreadField = field(Activity.class, "mMainThread");
    public static final Field tokenField = field(Activity.class, "mToken");
    public static final Method performStopActivity3ParamsMethod =
            method("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method performStopActivity2ParamsMethod =
            method("performStopActivity", android.os.IBinder.class, boolean.class);
    public static final Method requestRelaunchActivityMethod = relaunchMethod();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityRecreator() {
    }

    private static Class<?> activityThreadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method m = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method relaunchMethod() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (activityThreadClass == null || (sdk != 26 && sdk != 27)) {
            return null;
        }
        try {
            Method m = activityThreadClass.getDeclaredMethod("requestRelaunchActivity",
                    android.os.IBinder.class, java.util.List.class, java.util.List.class, int.class,
                    boolean.class, android.content.res.Configuration.class,
                    android.content.res.Configuration.class, boolean.class, boolean.class);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Registered while an activity is recreated; the token marks the activity being relaunched. */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        public Object currentlyRecreatingToken;
        private final Activity activity;

        public LifecycleCheckCallbacks(Activity aboutToRecreate) {
            activity = aboutToRecreate;
        }

        /**
         * Every callback in this stub has an empty body, and currentlyRecreatingToken is never
         * cleared. In androidx.core, these callbacks track when the recreated activity starts,
         * pauses and is destroyed, and use that to queue its stop.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

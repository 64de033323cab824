/*
 * A Runnable bound to one activity that either shows a long toast or recreates the activity,
 * depending on an action code fixed at construction. Codes 0 to 22 show a toast, and code 16 uses
 * a different string resource from the rest. Any other code recreates the activity unless it is
 * finishing. On API 28 and up this calls recreate directly. Older versions use reflected framework
 * members held by AndroidX's ActivityRecreator to relaunch it, and fall back to a plain recreate
 * when those members are missing, null or throw.
 */
package app.practice.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityRecreator;

import java.lang.reflect.Method;

public final class ToastOrRecreateTask implements Runnable {

    public final Activity activity;
    /**
     * Codes 0 to 22 select a toast; any other value, including a negative one, selects the
     * recreate path.
     */
    public final int action;

    public ToastOrRecreateTask(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity activity = this.activity;
        switch (action) {
            case 0:
                // The third argument, 1, is Toast.LENGTH_LONG, and the string resource id is
                // passed as given.
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 1:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 2:
                // Cases 0 to 15 and 17 to 22 are identical, so a change to one message has to be
                // made in its own case.
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 3:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 4:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 5:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 6:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 7:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 8:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 9:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 10:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 11:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 12:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 13:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 14:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 15:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 16:
                // Only this case uses a second string resource; every other toast case shares the
                // one used in case 0.
                Toast.makeText(
                        activity,
                        2131886531,
                        1
                )
                        .show();
                break;
            case 17:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 18:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 19:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 20:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 21:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            case 22:
                Toast.makeText(
                        activity,
                        2131886379,
                        1
                )
                        .show();
                break;
            default:
                // For an activity that is already finishing, nothing happens and the switch just
                // breaks.
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 the public recreate is used directly, and none of the reflection
                    // below runs.
                    if (sdkInt >= 28) {
                        // Reading this static field initializes ActivityRecreator's class before
                        // recreate if it was not loaded yet.
                        Class recreatorClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        return;
                    }

                    Class cls = ActivityRecreator.activityThreadClass;
                    // Only API 26 and 27 relaunch through requestRelaunchActivity; on those
                    // versions a null method sends control to the plain recreate at the end.
                    boolean isAndroidO = sdkInt == 26 || sdkInt == 27;
                    Method method = ActivityRecreator.requestRelaunchActivityMethod;

                    // The reflective path also needs at least one of the two performStopActivity
                    // variants; if both are null, control falls through to the plain recreate.
                    if ((!isAndroidO || method != null) && (ActivityRecreator.performStopActivity2ParamsMethod != null || ActivityRecreator.performStopActivity3ParamsMethod != null)) {
                        try {
                            // tokenField and mainThreadField read the activity's framework fields;
                            // a null in either one falls through to the plain recreate.
                            Object token = ActivityRecreator.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    // The lifecycle callbacks are registered before the relaunch
                                    // so that they can observe this activity while it is being
                                    // recreated.
                                    ActivityRecreator.LifecycleCheckCallbacks callbacks = new ActivityRecreator.LifecycleCheckCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    // The token is stored through the main handler, so the write
                                    // happens on the main thread's queue rather than at this
                                    // point.
                                    ActivityRecreator.mainHandler.post(() -> callbacks.currentlyRecreatingToken = token);
                                    try {
                                        // On API 26 and 27 the relaunch goes through the reflected method
                                        if (isAndroidO) {
                                            // The arguments must match the reflected method's
                                            // parameter count and types exactly. Otherwise invoke
                                            // throws, the finally still queues the unregistration,
                                            // and the outer catch falls back to the plain
                                            // recreate.
                                            method.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // The finally queues the unregistration whether or not the
                                        // relaunch call throws, so the callbacks are removed on
                                        // the main thread in either case.
                                        ActivityRecreator.mainHandler.post(() -> application.unregisterActivityLifecycleCallbacks(callbacks));
                                    }
                                    // Returning here skips the plain recreate below, so a
                                    // successful relaunch does not recreate the activity a second
                                    // time.
                                    return;
                                }
                            }
                        } catch (Throwable ignored) {
                            // fall back to a plain recreate below
                        }
                    }

                    // Reached when a reflected member is missing, a framework field is null or
                    // reflection threw; the activity is then recreated through the public call.
                    activity.recreate();
                    return;
                }
                // This break is reached only for a finishing activity.
                break;
        }
    }
}

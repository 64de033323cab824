/*
 * Handles an observed event for one of two activities, which it holds through a weak reference so
 * the observer does not keep the activity reachable. The constructor used fixes the kind. For the
 * login-gate activity, the event makes that activity require login. For the main activity, it
 * shows a non-cancelable prompt whose action redirects to login.
 */
package app.practice.ui;

import android.app.Activity;

import com.dralaro.practice.activities.ForceLoginActivity;
import com.dralaro.practice.activities.MainActivity;
import com.dralaro.symbolablibrary.interfaces.EventObserver;
import com.dralaro.symbolablibrary.utils.ActivityExtensionsKt;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActivityEventObserver extends EventObserver {

    public final WeakReference activityRef;
    public final int kind;

    public ActivityEventObserver(ForceLoginActivity activity) {
        super("ForceLoginActivity");
        kind = 0;
        activityRef = new WeakReference<>(activity);
    }

    public ActivityEventObserver(MainActivity activity) {
        super("Main");
        kind = 1;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void update(Object eventData) {

        Reference ref = activityRef;
        // Only the ForceLoginActivity constructor sets kind to 0; any other value takes the
        // MainActivity path, so a new kind would need its own case.
        switch (kind) {
            case 0:
                // get() returns null once the activity has been collected, and the event is then
                // dropped without effect.
                ForceLoginActivity activity = (ForceLoginActivity) ref.get();
                if (activity != null) {
                    activity.requireLogin("UserLoggedOut");
                }
                break;
            default:
                MainActivity mainActivity = (MainActivity) ref.get();
                if (mainActivity != null) {
                    // If getSafeActivity returns null, no prompt is shown.
                    Activity safeActivity = ActivityExtensionsKt.getSafeActivity(mainActivity);
                    if (safeActivity != null) {

                        // The two string resource ids are passed as given, and the redirect action
                        // is built on the same safe activity, with mode 0.
                        ActivityExtensionsKt.showPromptNotCancelable(
                                safeActivity,
                                2131886853,
                                2131886611,
                                new LoginRedirectAction(
                                        safeActivity,
                                        0
                                )
                        );
                    }
                }
                break;
        }
    }
}

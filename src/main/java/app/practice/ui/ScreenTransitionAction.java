/*
 * Continuation whose result depends only on kind: kinds 0 to 2 return Unit whatever the task
 * holds, kinds 3 to 5 pass the task to static handlers on UserAccountModel and SplashActivity, and
 * any other kind logs a fixed message.
 */
package app.practice.ui;

import android.util.Log;

import com.dralaro.symbolablibrary.models.UserAccountModel;
import com.dralaro.symbolablibrary.ui.activities.SplashActivity;

import bolts.Task;
import bolts.Continuation;
import kotlin.Unit;

public final class ScreenTransitionAction<T> implements Continuation<T, Object> {
    public final int kind;

    public ScreenTransitionAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object then(Task<T> result) {
        switch (kind) {
            case 0: {
                return Unit.INSTANCE;
            }
            case 1: {
                return Unit.INSTANCE;
            }
            case 2: {
                return Unit.INSTANCE;
            }
            case 3: {
                return UserAccountModel.ignoreResult(result);
            }
            case 4: {
                return SplashActivity.handleSessionResult(result);
            }
            case 5: {
                return SplashActivity.handleDataResult(result);
            }
            default: {
                // Log.i returns an int, which is boxed as an Integer and becomes this
                // continuation's result.
                return Log.i("HomeFragment", "Received UserPracticeData");
            }
        }
    }
}

/*
 * Continuation run when a task started from the full-screen prompt finishes. On failure, either
 * kind logs the error to Crashlytics and posts a ToastOrRecreateTask on the UI thread if the
 * activity is still available; otherwise it returns null. On success, kind 0 reports Destructive,
 * closes the prompt and opens MainActivity as a fresh task carrying the subject and topic. Any
 * other kind closes the prompt and calls PracticeHelper.startPractice.
 */
package app.practice.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralaro.practice.activities.FullScreenPromptActivity;
import com.dralaro.practice.activities.FullScreenPromptResultType;
import com.dralaro.practice.activities.MainActivity;
import com.dralaro.symbolablibrary.utils.ActivityExtensionsKt;

import bolts.Task;
import bolts.Continuation;
import app.dispatch.PracticeHelper;
import kotlin.Unit;

/**
 * Completion handler for a prompt screen. kind 0 relaunches the main screen, and any other
 * value starts practice directly.
 */
public final class FullScreenPromptCallback<T> implements Continuation<T, Object> {
    public final int kind;
    public final FullScreenPromptActivity activity;
    public final String subject;
    public final String topicId;

    public FullScreenPromptCallback(FullScreenPromptActivity activity, String subject, String topicId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.subject = subject;
        this.topicId = topicId;
    }

    @Override
    public final Object then(Task<T> pendingResult) {
        switch (kind) {
            case 0: {
                // Stays null unless an action is taken, so a faulted task with no usable activity
                // yields null.
                Unit result = null;
                FullScreenPromptActivity ctx = this.activity;
                if (pendingResult.isFaulted()) {
                    FirebaseCrashlytics.getInstance().recordException(pendingResult.getError());
                    final Activity safeActivity = ActivityExtensionsKt.getSafeActivity(ctx);
                    if (safeActivity != null) {
                        safeActivity.runOnUiThread(new ToastOrRecreateTask(safeActivity, 2));
                        result = Unit.INSTANCE;
                    }
                } else {
                    Intent intent;
                    ctx.finishWithResult(FullScreenPromptResultType.Destructive);
                    ctx.finish();
                    intent = new Intent(ctx, MainActivity.class);
                    // Both extra keys begin with a space, and a reader must use these exact
                    // strings.
                    intent.putExtra(" SUBJECT", subject);
                    intent.putExtra(" TOPIC_ID", topicId);
                    // NEW_TASK together with CLEAR_TASK clears the existing back stack, so
                    // MainActivity becomes the only activity in the new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                    ctx.finish();
                    result = Unit.INSTANCE;
                }
                return result;
            }
            // Any other kind leaves the switch and runs the start-practice path below.
            default: 
        }
        Unit result = null;
        FullScreenPromptActivity ctx = this.activity;
        if (pendingResult.isFaulted()) {
            FirebaseCrashlytics.getInstance().recordException(pendingResult.getError());
            final Activity safeActivity = ActivityExtensionsKt.getSafeActivity(ctx);
            if (safeActivity != null) {
                safeActivity.runOnUiThread(new ToastOrRecreateTask(safeActivity, 1));
                result = Unit.INSTANCE;
            }
        } else {
            ctx.finish();
            // The prompt is finished before practice starts, and the subject and topic given to
            // the constructor are forwarded unchanged.
            PracticeHelper.startPractice(ctx, subject, topicId, false);
            result = Unit.INSTANCE;
        }
        return result;
    }
}

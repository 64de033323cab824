/*
 * Bolts continuation that runs one of three follow-ups once a task finishes, picked by kind and
 * fed three untyped values fixed at construction. Mode 0 reads quiz averages from the task's
 * result and drives the summary screen's score animation and time fields. If that task failed,
 * mode 0 instead logs the error to Crashlytics and posts a task on the UI thread. Mode 1 and any
 * other kind hand the task and the stored values to static handlers on UserAccountModel and
 * AccountDetailsActivity, and return what those handlers return.
 */
package app.practice.ui;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralaro.practice.activities.SummaryActivity;
import com.dralaro.symbolablibrary.interfaces.IApplication;
import com.dralaro.symbolablibrary.models.UserAccountModel;
import com.dralaro.symbolablibrary.models.userdata.QuizStats;
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity;
import com.dralaro.symbolablibrary.utils.ActivityExtensionsKt;

import bolts.Task;
import bolts.Continuation;
import kotlin.Unit;

/**
 * The types of receiver and the arguments depend on kind. Mode 0 takes a SummaryActivity,
 * ProgressBar and TextView. Mode 1 takes a UserAccountModel and two Strings. Any other value takes
 * an AccountDetailsActivity, IApplication and String. A mismatch throws ClassCastException.
 */
public final class DeferredAction<T> implements Continuation<T, Object> {
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    public DeferredAction(Object receiver, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object then(Task<T> pendingResult) {
        // The branch is picked from kind alone, and the task's state is checked only inside mode
        // 0, so the handlers of the other modes also receive faulted tasks.
        switch (kind) {
            case 0: {
                boolean failed = pendingResult.isFaulted();
                SummaryActivity summaryActivity = (SummaryActivity)receiver;
                Unit result;
                if (failed) {
                    FirebaseCrashlytics.getInstance().recordException(pendingResult.getError());
                    // The activity may be unavailable by the time the task ends; then nothing is
                    // posted and the method returns null instead of Unit.
                    final Activity hand = ActivityExtensionsKt.getSafeActivity(summaryActivity);
                    if (hand != null) {
                        hand.runOnUiThread(new ToastOrRecreateTask(hand, 12));
                        result = Unit.INSTANCE;
                    } else {
                        result = null;
                    }
                } else {
                    // In mode 0 the task's result must be a QuizStats, or this cast throws.
                    QuizStats stats = (QuizStats)pendingResult.getResult();
                    int timeAverage = stats.getTimeAve();
                    int correctAverage = stats.getCorrectAve();
                    // Adding 0.0 makes score a double whatever numeric type getScoreAve returns.
                    double score = stats.getScoreAve() + 0.0;
                    int count = stats.getCount();
                    summaryActivity.animateProgress((ProgressBar)firstArg, (TextView)secondArg, score, count);
                    // The correct average goes first and the time average second.
                    summaryActivity.updateTimes(correctAverage, timeAverage);
                    result = Unit.INSTANCE;
                }
                return result;
            }
            case 1: {
                UserAccountModel userAccountModel = (UserAccountModel)receiver;
                String firstName = (String)firstArg;
                String lastName = (String)secondArg;
                return UserAccountModel.updateFirstNameField(userAccountModel, firstName, lastName, pendingResult);
            }
            default: {
                AccountDetailsActivity accountDetailsActivity = (AccountDetailsActivity)receiver;
                IApplication iApplication = (IApplication)firstArg;
                String dataUrl = (String)secondArg;
                return AccountDetailsActivity.handleUpdateResult(
                    accountDetailsActivity,
                    iApplication,
                    dataUrl,
                    pendingResult
                );
            }
        }
    }
}

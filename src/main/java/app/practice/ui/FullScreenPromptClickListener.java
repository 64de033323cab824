/*
 * Click handler for a full-screen prompt whose behavior is fixed at construction by an action
 * code. Action 1 starts a practice session for the activity's topic and subtopic, then chains a
 * continuation on the session's first result. Every other code finishes the activity with the
 * optional-third-action result.
 */
package app.practice.ui;

import android.view.View;

import com.dralaro.practice.activities.FullScreenPromptActivity;
import com.dralaro.practice.activities.FullScreenPromptResultType;

public final class FullScreenPromptClickListener implements View.OnClickListener {

    public final int action;
    public final FullScreenPromptActivity activity;

    public FullScreenPromptClickListener(FullScreenPromptActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FullScreenPromptActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finishWithResult(FullScreenPromptResultType.OptionalThirdAction);
                break;
            case 1:
                // A null topic id or subtopic key becomes an empty string, so ProblemSession never
                // receives null for either.
                ProblemSession problemState = new ProblemSession(
                        activity,

                        activity.getTopicId() == null ? "" : activity.getTopicId(),

                        activity.getSubTopicKey() == null ? "" : activity.getSubTopicKey(),
                        new ElapsedTimer(0)
                );

                // onSuccess chains the continuation after the result at index 0; the continuation
                // is given step 0, the new session and the activity.
                problemState.getResultAt(0).onSuccess(
                        new PracticeStepContinuation(
                                0,
                                problemState,
                                activity
                        )
                );
                break;
            default:
                // Codes other than 0 and 1 behave exactly as code 0.
                activity.finishWithResult(FullScreenPromptResultType.OptionalThirdAction);
                break;
        }
    }
}

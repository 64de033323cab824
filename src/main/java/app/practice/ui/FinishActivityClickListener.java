/*
 * Click listener bound to one subscription activity that finishes that activity whenever a click
 * arrives, whichever view is passed in.
 */
package app.practice.ui;

import android.app.Activity;
import android.view.View;

import com.dralaro.practice.activities.PracticeSubscriptionActivity;

public final class FinishActivityClickListener implements View.OnClickListener {

    /**
     * This is a strong reference, so the activity stays reachable for as long as some view holds
     * this listener.
     */
    public final PracticeSubscriptionActivity activity;
    public final int action;

    public FinishActivityClickListener(PracticeSubscriptionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.activity;
        // Both branches finish the activity, so the action value does not
        // change the outcome.
        switch (action) {
            case 0:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}

package app.practice.ui;

import android.app.Activity;
import android.view.View;

import com.dralaro.practice.activities.PracticeSubscriptionActivity;

public final class FinishActivityClickListener implements View.OnClickListener {

    public final PracticeSubscriptionActivity activity;
    public final int action;

    public FinishActivityClickListener(PracticeSubscriptionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.activity;
        // Both branches read DEFAULT_INDEX and finish the activity, so the action value does not
        // change the outcome.
        switch (action) {
            case 0:
                int defaultIndex = PracticeSubscriptionActivity.DEFAULT_INDEX;
                activity.finish();
                break;
            default:
                defaultIndex = PracticeSubscriptionActivity.DEFAULT_INDEX;
                activity.finish();
                break;
        }
    }
}

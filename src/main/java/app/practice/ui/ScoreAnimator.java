/*
 * Shows a final score on the summary screen's progress bar and label in two steps. A kind 0
 * instance, built by the first constructor, posts a kind 1 copy of its values to the activity's
 * main handler. The kind 1 instance then sets the bar to the whole-number percent, picks a
 * progress drawable from the score decision, and writes the percent text.
 */
package app.practice.ui;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralaro.practice.activities.SummaryActivity;
import com.dralaro.practice.helpers.ScoreDisplayDecision;

import kotlin.NoWhenBranchMatchedException;

public final class ScoreAnimator implements Runnable {
    public final int kind;
    public final SummaryActivity activity;
    public final double percent;
    public final ProgressBar progressBar;
    public final TextView percentLabel;
    public final int totalCount;

    /**
     * The two constructors differ only in parameter order, which selects kind: activity first
     * gives 0, progress bar first gives 1.
     */
    public ScoreAnimator(SummaryActivity act, ProgressBar pb, double d, int i, TextView tv) {
        this.kind = 0;
        this.activity = act;
        this.progressBar = pb;
        this.percent = d;
        this.totalCount = i;
        this.percentLabel = tv;
    }

    public ScoreAnimator(ProgressBar pb, double d, int i, SummaryActivity act, TextView tv) {
        this.kind = 1;
        this.progressBar = pb;
        this.percent = d;
        this.totalCount = i;
        this.activity = act;
        this.percentLabel = tv;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Posts one display update to the activity's handler, then waits a frame.
                Handler handler = activity.getMainHandler();
                handler.post(new ScoreAnimator(progressBar, percent, totalCount, activity, percentLabel));
                try {
                    // The sleep blocks whichever thread runs this instance for 16 ms after the
                    // post.
                    Thread.sleep(16L);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                // The cast truncates toward zero, so 87.9 becomes 87 for both the bar and the
                // label.
                int wholePercent = (int)percent;
                progressBar.setProgress(wholePercent);
                int decisionOrdinal = ScoreDisplayDecision.Companion.fromScore(percent, totalCount).ordinal();
                // Ordinals 0, 1 and 2 each set their own drawable, ordinal 3 keeps the current
                // drawable, and any other ordinal throws NoWhenBranchMatchedException.
                if (decisionOrdinal != 0) {
                    if (decisionOrdinal != 1) {
                        if (decisionOrdinal != 2) {
                            if (decisionOrdinal != 3) {
                                throw new NoWhenBranchMatchedException();
                            }
                        } else {
                            progressBar.setProgressDrawable(activity.getDrawable(2131165471));
                        }
                    } else {
                        progressBar.setProgressDrawable(activity.getDrawable(2131165472));
                    }
                } else {
                    progressBar.setProgressDrawable(activity.getDrawable(2131165470));
                }
                String percentText = wholePercent+"%";
                percentLabel.setText(percentText);
                return;
            }
        }
    }
}

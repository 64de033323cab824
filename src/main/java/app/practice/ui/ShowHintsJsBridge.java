/*
 * Lets page JavaScript signal that it is ready; the call then hops to the hints activity's UI
 * thread and runs a hint runnable with mode 1.
 */
package app.practice.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dralaro.practice.activities.ShowHintsActivity;
import com.dralaro.symbolablibrary.utils.ActivityExtensionsKt;

public final class ShowHintsJsBridge {


    public final ShowHintsActivity activity;

    public ShowHintsJsBridge(ShowHintsActivity activity) {
        this.activity = activity;
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so any UI work has to be
     * posted through runOnUiThread.
     */
    @JavascriptInterface
    public void ready() {

        ShowHintsActivity activity = this.activity;
        Activity safeActivity = ActivityExtensionsKt.getSafeActivity(activity);

        // If getSafeActivity returns null, the ready signal is dropped.
        if (safeActivity != null) {
            Activity uiActivity = safeActivity;

            uiActivity.runOnUiThread(new HintWebRunnable(activity, 1));
        }
    }
}

/*
 * Receives a WebView script evaluation result; the cast throws ClassCastException if the value is
 * not a String.
 */
package app.practice.ui;

import android.webkit.ValueCallback;

import com.dralaro.practice.activities.PracticeActivity;

public final class ScriptResultCallback implements ValueCallback {
    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        int defaultValue = PracticeActivity.DEFAULT_VALUE;
    }
}

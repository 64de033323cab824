package app.camera

import android.webkit.JavascriptInterface
import app.dispatch3.TaskRunnable
import com.dralaro.symbolablibrary.utils.getSafeActivity

/**
 * The cheat sheet page's bridge, named "AndroidFunction" in the page's scripts. Its calls arrive on
 * a WebView thread, so the UI work is posted to the UI thread.
 */
class InternalJavascriptInterface(val fragment: CheatSheetFragment) {

    /** The page has rendered: the web view replaces the progress bar. */
    @JavascriptInterface
    fun ready() {
        // Nothing is scheduled when the fragment has no usable activity.
        fragment.getSafeActivity()?.runOnUiThread(TaskRunnable(27, fragment))
    }
}

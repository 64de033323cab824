/*
 * Reports whether the installed WebView supports both force-dark features, treating any failure of
 * that check as unsupported. Failures are recorded in Crashlytics, and those that signal a missing
 * WebView package also set a flag that only this object writes.
 */
package com.dralaro.symbolablibrary.utils

import android.util.Log
import androidx.webkit.WebViewFeature
import com.google.firebase.crashlytics.FirebaseCrashlytics

public object WebViewFeatureSupported
{
    private const val TAG = "WebViewFeatureSupported"

    private var missingWebViewPackageExceptionDetected = false

    // Checked anew on every read; no result is cached.
    public val isThemeConfigurable: Boolean
        get () : Boolean {

            var rValue = false

            try {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) &&
                            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    rValue = true
                }
            } catch (missingDependencyException: Exception) {
                handleException(missingDependencyException)
            } catch (missingDependencyInitError: ExceptionInInitializerError) {
                handleException(missingDependencyInitError)
            }

            return rValue
        }


    private fun handleException(e: Throwable) {
        // The message match is case-insensitive; a match records the exception and returns early,
        // skipping the class-name check.
        e.message?.lowercase()?.let {
            if (it.contains("no webview installed")) {
                missingWebViewPackageExceptionDetected = true
                FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Caught WebView exception!! No WebView Installed, etc.")
                FirebaseCrashlytics.getInstance().recordException(e)
                return
            }
        }
        // canonicalName separates a nested class with a dot, matching this string's form; a match
        // still falls through to recordException below.
        if (e::class.java.canonicalName == "android.webkit.WebViewFactory.MissingWebViewPackageException") {
            missingWebViewPackageExceptionDetected = true
            FirebaseCrashlytics.getInstance().log(Log.ERROR, TAG, "Caught WebView exception!! No WebView Installed, etc.")
        }
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

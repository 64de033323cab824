/*
 * Builds asset URLs for static pages in the app's selected language and logs a warning when work
 * runs on the main thread.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import android.os.Looper
import android.util.Log
import com.dralaro.symbolablibrary.interfaces.IApplication
import java.util.Locale

object AppUtils {

    private const val TAG = "AppUtils"

    fun getStaticPageUrl(context: Context, page: String): String {
        // The application context must implement IApplication; any other application class makes
        // this cast throw.
        val language = (context.applicationContext as IApplication).language.selectedLanguageFallingBackToSupportedLanguage(context)
        // Locale.US keeps the formatting independent of the device locale; page and language fill
        // the name of an HTML file in the assets folder.
        return String.format(Locale.US, "file:///android_asset/%s_android%s_%s.html", page, "", language)
    }

    fun warnIfMainThread(task : String)
    {
        // A thread without a looper gets null here, which never equals the main looper, so it is
        // not warned about.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "$task is running on main thread!!!!!!!")
        }
    }
}

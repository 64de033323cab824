/*
 * Wraps a WebView in a FrameLayout and, in night mode, switches on dark rendering for it before it
 * first becomes visible. The constructor creates the WebView, adds it hidden, calls applyDarkening
 * and only then makes it visible, so the dark settings are in place before anything is drawn.
 * Darkening depends on the system night flag, a flag from WebViewFeatureSupported and the Android
 * version: newer versions allow algorithmic darkening, while older ones force dark on and prefer
 * the page's own dark theme.
 */
package com.dralaro.symbolablibrary.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.dralaro.symbolablibrary.utils.WebViewFeatureSupported

class WebViewContainer : FrameLayout {

    val webView: WebView

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        var view: WebView
        try {
            // Creating the WebView from the given context can throw, so on failure it is built
            // again from the application context and the error is only printed.
            view = WebView(context)
        } catch (e: Exception) {
            e.printStackTrace()
            view = WebView(context.applicationContext)
        }
        webView = view

        // Keep the WebView hidden until the dark mode settings have been applied
        webView.visibility = View.INVISIBLE
        addView(
                webView,
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        )
        // Must run after the WebView exists and before it turns visible; otherwise the first frame
        // could be drawn light.
        applyDarkening()
        webView.visibility = View.VISIBLE
    }

    @SuppressLint("RequiresFeature")
    private fun applyDarkening() {
        runCatching { resources.getResourceName(id) }
        val isNightMode = ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES)
        // Night mode is read from the container's own resources configuration, so a day
        // configuration leaves the WebView settings untouched.
        if (isNightMode && WebViewFeatureSupported.isThemeConfigurable) {
            // From S_V2 on, only algorithmic darkening is requested, and only when the installed
            // WebView reports the feature; a failure is printed and the page stays light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    try {
                        val settings = webView.settings
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Force dark on
                val settings = webView.settings
                // Older versions take the force-dark path, which is not guarded by a WebView
                // feature check here.
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)

                // The behavior setting is applied after force dark is on.
                val behaviorSettings = webView.settings
                WebSettingsCompat.setForceDarkStrategy(behaviorSettings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING)
            }
        }
    }

    companion object{
        private const val TAG = "WebViewContainer"
    }
}

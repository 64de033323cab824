package com.dralaro.symbolablibrary.ui.views

import R1.i_2
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.dralaro.symbolablibrary.utils.WebViewFeatureSupported
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

class WebViewContainer : FrameLayout {

    val webView: WebView

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(context, attributeSet, defStyle) {
        var view: WebView
        try {
            // If building the WebView with the given context throws, retry with the application
            // context so the container still gets a WebView.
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
        // Darkening is applied after the view is attached but before it is made visible, so it is
        // never shown with the default theme.
        applyDarkening()
        webView.visibility = View.VISIBLE
    }

    @SuppressLint("RequiresFeature")
    private fun applyDarkening() {
        resources.getResourceName(id)
        // Only UI_MODE_NIGHT_YES counts as night; "undefined" or "no" leaves darkening untouched.
        val isNightMode = ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES)
        if (isNightMode && WebViewFeatureSupported.isThemeConfigurable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                if (U4.a_2.v("ALGORITHMIC_DARKENING")) {
                    // Failures are printed and swallowed so that construction always completes
                    // even when darkening cannot be enabled.
                    try {
                        val settings = webView.settings
                        if (!i_2.a.b()) {
                            throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                        }
                        (Q1.a_2.a(settings).d as WebSettingsBoundaryInterface).setAlgorithmicDarkeningAllowed(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Force dark on, through the framework when possible, otherwise through the WebView APK
                val settings = webView.settings
                // The framework path is preferred; the boundary-interface call below is reached
                // only when the first check fails.
                if (i_2.c.a()) {
                    B2.a_2.n(settings)
                } else {
                    if (!i_2.c.b()) {
                        throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                    }
                    (Q1.a_2.a(settings).d as WebSettingsBoundaryInterface).setForceDark(2)
                }

                // The behavior setting is applied whichever path enabled force dark above.
                val behaviorSettings = webView.settings
                if (!i_2.d.b()) {
                    throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                }
                (Q1.a_2.a(behaviorSettings).d as WebSettingsBoundaryInterface).setForceDarkBehavior(2)
            }
        }
    }

    companion object{
        private const val TAG = "WebViewContainer"
    }
}

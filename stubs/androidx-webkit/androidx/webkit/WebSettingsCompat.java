// Stand-in for androidx.webkit's WebSettingsCompat (AndroidX is not served on Maven Central here):
// applies a setting through the framework's WebSettings where the framework has it, and otherwise
// throws UnsupportedOperationException as the library does when neither the framework nor the
// WebView package supports it (see WebViewFeature: this device's WebView package offers nothing).
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    public static final int FORCE_DARK_ON = 2;
    public static final int DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING = 2;

    private WebSettingsCompat() {
    }

    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        requireFeature(WebViewFeature.ALGORITHMIC_DARKENING);
        settings.setAlgorithmicDarkeningAllowed(allow);
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        requireFeature(WebViewFeature.FORCE_DARK);
        settings.setForceDark(forceDarkMode);
    }

    public static void setForceDarkStrategy(WebSettings settings, int forceDarkBehavior) {
        requireFeature(WebViewFeature.FORCE_DARK_STRATEGY);
    }

    private static void requireFeature(String feature) {
        if (!WebViewFeature.isFeatureSupported(feature)) {
            throw new UnsupportedOperationException("This method is not supported by the current"
                    + " version of the framework and the current WebView APK");
        }
    }
}

// Stand-in for androidx.webkit's WebViewFeature (AndroidX is not served on Maven Central here).
// Answers as a device whose WebView package offers no support-library features: a feature counts
// as supported only where the framework itself has it (FORCE_DARK from API 29,
// ALGORITHMIC_DARKENING from API 33); features only a WebView package can give
// (FORCE_DARK_STRATEGY) are not supported.
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";
    public static final String FORCE_DARK_STRATEGY = "FORCE_DARK_STRATEGY";
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        switch (feature) {
            case FORCE_DARK:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            case ALGORITHMIC_DARKENING:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            default:
                return false;
        }
    }
}

// Stand-in for androidx.core's WindowInsetsControllerCompat: the window's WindowInsetsController,
// for the light-status-bar appearance.
package androidx.core.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final WindowInsetsController mController;

    public WindowInsetsControllerCompat(Window window, View view) {
        // The view is ignored and getInsetsController needs API 30; androidx also supports older
        // releases.
        mController = window.getInsetsController();
    }

    public boolean isAppearanceLightStatusBars() {
        return (mController.getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        mController.setSystemBarsAppearance(isLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}

// Stand-in for androidx.core's WindowCompat.setDecorFitsSystemWindows.
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    private WindowCompat() {
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // Needs API 30; androidx also covers older releases.
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}

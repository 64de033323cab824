// Stand-in for Material's DrawerLayoutUtils: the drawer's default scrim colour and its alpha.
package com.google.android.material.navigation;

import android.graphics.Color;

public class DrawerLayoutUtils {
    public static final int DEFAULT_SCRIM_COLOR = -1728053248;
    public static final int DEFAULT_SCRIM_ALPHA = Color.alpha(DEFAULT_SCRIM_COLOR);

    private DrawerLayoutUtils() {
    }
}

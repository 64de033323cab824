// Stand-in for CameraX's ScreenFlashView (camera-view): the full-screen overlay lit up as a front
// camera's flash, faded in through its alpha.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ScreenFlashView extends View {
    public ScreenFlashView(Context context) {
        this(context, null);
    }

    public ScreenFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }
}

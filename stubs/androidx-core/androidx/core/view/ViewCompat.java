// Stand-in for androidx.core's ViewCompat: the View calls it wraps, made directly.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static void setOnApplyWindowInsetsListener(View v, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets));
                return result.toWindowInsets();
            }
        });
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    /** Offers payload to view; returns what the view did not take, or null when it took it all. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        android.view.ContentInfo remaining = view.performReceiveContent(payload.toContentInfo());
        return remaining == null ? null : ContentInfoCompat.toContentInfoCompat(remaining);
    }
}

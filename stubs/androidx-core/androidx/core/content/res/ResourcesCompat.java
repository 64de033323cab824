// Stand-in for androidx.core's ResourcesCompat.getFont: the font resource through Resources; and
// its FontCallback, told when a requested font is ready or failed.
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Typeface getFont(Context context, int id) {
        if (context.isRestricted()) {
            return null;
        }
        return context.getResources().getFont(id);
    }

    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);
    }
}

// Stand-in for androidx.core's ContextCompat: the Context calls it wraps, made directly.
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class ContextCompat {
    protected ContextCompat() {
    }

    /**
     * Context.getColor needs API 23 and getMainExecutor needs API 28; androidx.core has fallbacks
     * below those levels.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}

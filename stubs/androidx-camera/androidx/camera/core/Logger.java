// Stand-in for CameraX's Logger: CameraX's log lines, sent to the device log.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static boolean isDebugEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}

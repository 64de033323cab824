// Stand-in for CameraX's Logger (camera-core): CameraX's log, writing through android.util.Log
// with the tag cut to the length Log allows.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    private static final int MAX_TAG_LENGTH = 23;
    private static volatile int minLogLevel = Log.DEBUG;

    private Logger() {
    }

    private static String truncateTag(String tag) {
        return tag.length() <= MAX_TAG_LENGTH ? tag : tag.substring(0, MAX_TAG_LENGTH);
    }

    public static boolean isDebugEnabled(String tag) {
        return minLogLevel <= Log.DEBUG || Log.isLoggable(truncateTag(tag), Log.DEBUG);
    }

    public static void d(String tag, String message) {
        if (isDebugEnabled(tag)) Log.d(truncateTag(tag), message);
    }

    public static void w(String tag, String message) {
        Log.w(truncateTag(tag), message);
    }

    public static void e(String tag, String message) {
        Log.e(truncateTag(tag), message);
    }
}

// Stand-in for Crashlytics' internal Logger: its log lines go to the device log, at or above the
// level it was made with.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {
    static final Logger DEFAULT_LOGGER = new Logger("FirebaseCrashlytics");

    private final String tag;
    private int logLevel = Log.INFO;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    public boolean canLog(int level) {
        return logLevel <= level || Log.isLoggable(tag, level);
    }
}

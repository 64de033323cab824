/*
 * Binds a solution linker to an activity: mode 0 opens in the activity, and any other mode
 * notifies it. Both the linker and the activity are handed to static methods on SolutionLinker.
 */
package com.dralaro.symbolablibrary.utils;

import android.app.Activity;

public final class SolutionLinkerRunnable implements Runnable {
    public final int mode;
    public final SolutionLinker linker;
    public final Activity activity;

    public SolutionLinkerRunnable(SolutionLinker linker1, Activity activity1, int i) {
        mode = i;
        linker = linker1;
        activity = activity1;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SolutionLinker.openInActivity(linker, activity);
                return;
            default:
                SolutionLinker.notifyActivity(linker, activity);
        }
    }
}

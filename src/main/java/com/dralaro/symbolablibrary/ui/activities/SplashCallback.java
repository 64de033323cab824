/*
 * A bolts Continuation that passes a finished task and the stored weak reference to
 * SplashActivity. Mode 0 goes to onFetchComplete, and any other mode to onActivateComplete; the
 * handler's result is returned as the continuation's result.
 */
package com.dralaro.symbolablibrary.ui.activities;

import java.lang.ref.WeakReference;

public final class SplashCallback<T> implements bolts.Continuation<T, Object> {
    public final int mode;
    /**
     * Only a weak reference is kept, so this continuation does not keep its referent alive while
     * the task runs.
     */
    public final WeakReference reference;

    public SplashCallback(WeakReference reference, int mode) {
        this.mode = mode;
        this.reference = reference;
    }

    @Override
    public final Object then(bolts.Task<T> result) {
        switch (this.mode) {
            case 0:
                return SplashActivity.onFetchComplete(this.reference, result);
            default:
                return SplashActivity.onActivateComplete(this.reference, result);
        }
    }
}

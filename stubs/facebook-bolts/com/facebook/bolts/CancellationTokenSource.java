// Stand-in for Facebook's bolts CancellationTokenSource (com.facebook.android:facebook-bolts):
// records that cancellation was asked for.
package com.facebook.bolts;

public final class CancellationTokenSource {
    private volatile boolean cancellationRequested;

    public void cancel() {
        cancellationRequested = true;
    }
}

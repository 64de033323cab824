/*
 * Measures whole seconds between calls: each elapsedSeconds call returns the seconds since the
 * previous tick, truncated, then moves the tick to now, and the int constructor backdates the
 * first tick by n seconds.
 */
package app.practice.ui;

import java.util.Date;

public final class ElapsedTimer {
    public long lastTickMillis;

    public int elapsedSeconds() {
        int n = (int)((new Date().getTime() - this.lastTickMillis) / 1000);
        this.lastTickMillis = new Date().getTime();
        return n;
    }

    public ElapsedTimer() {
        this.lastTickMillis = -1L;
    }

    public ElapsedTimer(int n) {
        this.lastTickMillis = new Date().getTime() - n * 1000;
    }
}

// Stand-in for androidx.activity's FullyDrawnReporter: records that the activity reported itself
// fully drawn, once.
package androidx.activity;

public final class FullyDrawnReporter {
    private boolean reportedFullyDrawn;

    public void fullyDrawnReported() {
        reportedFullyDrawn = true;
    }
}

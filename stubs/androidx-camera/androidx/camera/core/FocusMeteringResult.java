// Stand-in for CameraX's FocusMeteringResult: the outcome of a focus-and-metering run. The device
// stand-in has a fixed-focus lens, so no run brings anything into focus.
package androidx.camera.core;

public final class FocusMeteringResult {
    FocusMeteringResult() {
    }

    /** Library-internal in CameraX: the result of a run on a camera that cannot focus. */
    public static FocusMeteringResult emptyInstance() {
        return new FocusMeteringResult();
    }
}

// Stand-in for CameraX's OverrideAeModeForStillCapture (camera-camera2 workaround): remembers that
// an AE precapture was triggered for the still capture under way.
package androidx.camera.camera2.internal.compat.workaround;

public class OverrideAeModeForStillCapture {
    public boolean aePrecaptureTriggered;
}

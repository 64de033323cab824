// Stand-in for CameraX's CameraCaptureMetaData: the 3A and flash states a capture result reports.
package androidx.camera.core.impl;

public final class CameraCaptureMetaData {
    private CameraCaptureMetaData() {
    }

    public enum AfState {
        UNKNOWN
    }

    public enum AeState {
        UNKNOWN
    }

    public enum AwbState {
        UNKNOWN
    }

    public enum FlashState {
        UNKNOWN
    }
}

// Stand-in for CameraX's CameraCaptureResult: the metadata of one finished capture.
package androidx.camera.core.impl;

import android.hardware.camera2.CaptureResult;

public interface CameraCaptureResult {
    CameraCaptureMetaData.AfState getAfState();

    CameraCaptureMetaData.AeState getAeState();

    CameraCaptureMetaData.AwbState getAwbState();

    CameraCaptureMetaData.FlashState getFlashState();

    long getTimestamp();

    TagBundle getTagBundle();

    CaptureResult getCaptureResult();
}

// Stand-in for CameraX's ImageCaptureRotationOptionQuirk: devices whose JPEG captures ignore the
// requested rotation option.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public class ImageCaptureRotationOptionQuirk implements Quirk {
}

// Stand-in for CameraX's MeteringRepeatingSession (androidx.camera:camera-camera2): the repeating
// session a camera keeps for metering when no use case streams.
package androidx.camera.camera2.internal;

public class MeteringRepeatingSession {
    final String mName = "MeteringRepeating" + hashCode();
}

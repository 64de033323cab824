// Stand-in for CameraX's DynamicRange (camera-core): the encoding and bit depth a camera stream uses.
package androidx.camera.core;

public final class DynamicRange {
    public static final int ENCODING_SDR = 1;
    public static final int BIT_DEPTH_8_BIT = 8;
    public static final DynamicRange SDR = new DynamicRange(ENCODING_SDR, BIT_DEPTH_8_BIT);

    private final int encoding;

    public DynamicRange(int encoding, int bitDepth) {
        this.encoding = encoding;
    }

    public int getEncoding() {
        return encoding;
    }
}

// Stand-in for CameraX's MeteringPoint: a point in normalized sensor coordinates (0..1) with the
// size of the region around it, as a MeteringPointFactory makes it.
package androidx.camera.core;

public class MeteringPoint {
    private final float x;
    private final float y;
    private final float size;

    MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}

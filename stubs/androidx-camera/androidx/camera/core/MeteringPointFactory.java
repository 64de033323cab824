// Stand-in for CameraX's MeteringPointFactory: turns a point on a view (or image) into a
// MeteringPoint in normalized sensor coordinates.
package androidx.camera.core;

import android.graphics.PointF;

public abstract class MeteringPointFactory {
    private static final float DEFAULT_POINT_SIZE = 0.15f;

    protected MeteringPointFactory() {
    }

    protected abstract PointF convertPoint(float x, float y);

    public final MeteringPoint createPoint(float x, float y) {
        PointF converted = convertPoint(x, y);
        return new MeteringPoint(converted.x, converted.y, DEFAULT_POINT_SIZE);
    }
}

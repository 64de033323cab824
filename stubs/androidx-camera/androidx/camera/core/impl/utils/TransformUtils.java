// Stand-in for CameraX's TransformUtils: rotation and rectangle-mapping arithmetic.
package androidx.camera.core.impl.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class TransformUtils {
    private TransformUtils() {
    }

    public static boolean is90or270(int rotationDegrees) {
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            return true;
        }
        if (rotationDegrees == 0 || rotationDegrees == 180) {
            return false;
        }
        throw new IllegalArgumentException("Invalid rotation degrees: " + rotationDegrees);
    }

    public static int within360(int degrees) {
        return (degrees % 360 + 360) % 360;
    }

    /**
     * The transform that maps source onto target after rotating it clockwise by rotationDegrees
     * (and mirroring it horizontally when asked): source goes to the normalized square
     * (-1, -1)-(1, 1), is rotated there, and the square goes to target.
     */
    public static Matrix getRectToRect(RectF source, RectF target, int rotationDegrees, boolean mirroring) {
        RectF normalized = new RectF(-1, -1, 1, 1);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(source, normalized, Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        if (mirroring) {
            matrix.postScale(-1, 1);
        }
        Matrix normalizedToTarget = new Matrix();
        normalizedToTarget.setRectToRect(normalized, target, Matrix.ScaleToFit.FILL);
        matrix.postConcat(normalizedToTarget);
        return matrix;
    }
}

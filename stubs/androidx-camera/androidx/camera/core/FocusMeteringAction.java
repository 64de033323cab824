// Stand-in for CameraX's FocusMeteringAction: the points a tap-to-focus asks the camera to focus
// and meter on.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class FocusMeteringAction {
    private final List<MeteringPoint> points;

    FocusMeteringAction(List<MeteringPoint> points) {
        this.points = new ArrayList<>(points);
    }

    public static class Builder {
        private final List<MeteringPoint> points = new ArrayList<>();

        public Builder(MeteringPoint point) {
            points.add(point);
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(points);
        }
    }
}

// Stand-in for CameraX's DeviceQuirks: the quirks of the device the code runs on. The stand-in
// device has none of the listed quirky models' behaviours, so its list is empty.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

import java.util.Collections;
import java.util.List;

public class DeviceQuirks {
    private static final List<Quirk> QUIRKS = Collections.emptyList();

    private DeviceQuirks() {
    }

    public static <T extends Quirk> T get(Class<T> quirkClass) {
        for (Quirk quirk : QUIRKS) {
            if (quirk.getClass() == quirkClass) {
                return quirkClass.cast(quirk);
            }
        }
        return null;
    }
}

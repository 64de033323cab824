// Stand-in for CameraX's Quirk: marker of a device behaviour the library works around.
package androidx.camera.core.impl;

public interface Quirk {
}

// Stand-in for CameraX's SurfaceViewImplementation (camera-view): the SurfaceView-backed preview.
package androidx.camera.view;

public final class SurfaceViewImplementation extends PreviewViewImplementation {
}

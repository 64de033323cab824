// Stand-in for CameraX's SurfaceRequest (androidx.camera:camera-core): a camera's request for a
// surface to draw its preview into. The device stand-in never makes one.
package androidx.camera.core;

public final class SurfaceRequest {
}

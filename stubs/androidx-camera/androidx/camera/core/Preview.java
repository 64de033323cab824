// Stand-in for CameraX's Preview: the viewfinder use case; its frames go to the SurfaceProvider
// (a PreviewView's). The device stand-in streams no frames, so the provider is only kept.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Builder() {
        }

        public Preview build() {
            return new Preview();
        }
    }
}

// Stand-in for CameraX's CaptureConfig (camera-core impl): one capture request's surfaces, options,
// template, callbacks and tags, and the Builder that assembles one.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptureConfig {
    public final List<DeferrableSurface> surfaces;
    public final Config implementationOptions;
    public final int templateType;
    public final boolean postviewEnabled;
    public final List<CameraCaptureCallback> cameraCaptureCallbacks;
    public final boolean useRepeatingSurface;
    public final TagBundle tagBundle;
    public final Object cameraCaptureResult;

    @SuppressWarnings("unchecked")
    public CaptureConfig(List<DeferrableSurface> surfaces, Config implementationOptions, int templateType,
            boolean postviewEnabled, List<?> cameraCaptureCallbacks, boolean useRepeatingSurface,
            TagBundle tagBundle, Object cameraCaptureResult) {
        this.surfaces = surfaces;
        this.implementationOptions = implementationOptions;
        this.templateType = templateType;
        this.postviewEnabled = postviewEnabled;
        this.cameraCaptureCallbacks = Collections.unmodifiableList((List<CameraCaptureCallback>) cameraCaptureCallbacks);
        this.useRepeatingSurface = useRepeatingSurface;
        this.tagBundle = tagBundle;
        this.cameraCaptureResult = cameraCaptureResult;
    }

    /** Assembles a CaptureConfig. */
    public static final class Builder {
        private final List<DeferrableSurface> surfaces = new ArrayList<>();
        private MutableOptionsBundle implementationOptions = MutableOptionsBundle.create();
        private int templateType = -1;
        private final List<CameraCaptureCallback> callbacks = new ArrayList<>();
        private boolean useRepeatingSurface;
        private final MutableTagBundle tagBundle = MutableTagBundle.create();

        public void clearSurfaces() {
            surfaces.clear();
        }

        public void setTemplateType(int templateType) {
            this.templateType = templateType;
        }

        public void addCameraCaptureCallback(CameraCaptureCallback callback) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
        }

        public CaptureConfig build() {
            // This stub always builds with postview disabled and a null capture result, while
            // CameraX's Builder passes on the postview flag and the capture result set through its
            // setters.
            return new CaptureConfig(new ArrayList<>(surfaces), OptionsBundle.from(implementationOptions), templateType,
                    false, new ArrayList<>(callbacks), useRepeatingSurface, TagBundle.from(tagBundle), null);
        }
    }
}

// Stand-in for CameraX's ProcessCameraProvider: the application's one provider of cameras, which
// binds use cases to a camera for as long as a LifecycleOwner lives. The device stand-in has one
// back camera with a fixed-focus lens and no flash unit; its still captures come from
// ImageCapture's image file.
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final Context context;
    private final DeviceCamera camera = new DeviceCamera();
    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    private ProcessCameraProvider(Context context) {
        this.context = context;
    }

    /** One provider per application; a new application (as each test has) gets a new one. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        Context application = context.getApplicationContext();
        synchronized (ProcessCameraProvider.class) {
            // A context from a different application replaces the shared instance here; CameraX
            // keeps one provider for the whole process.
            if (instance == null || instance.context != application) {
                instance = new ProcessCameraProvider(application);
            }
            return Futures.immediateFuture(instance);
        }
    }

    /**
     * The cameraSelector is ignored, so every bind gets the one back camera; CameraX binds the
     * camera the selector names and throws IllegalArgumentException when none matches.
     */
    public Camera bindToLifecycle(final LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            LifecycleOwner owner = bound.get(useCase);
            if (owner != null && owner != lifecycleOwner) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
            }
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            bound.put(useCase, lifecycleOwner);
            useCase.bindToCamera(camera, context);
        }
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    unbindAllOf(lifecycleOwner);
                }
            }
        });
        return camera;
    }

    public void unbindAll() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
        for (UseCase useCase : bound.keySet()) {
            useCase.unbindFromCamera();
        }
        bound.clear();
    }

    private void unbindAllOf(LifecycleOwner owner) {
        List<UseCase> ofOwner = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> entry : bound.entrySet()) {
            if (entry.getValue() == owner) ofOwner.add(entry.getKey());
        }
        for (UseCase useCase : ofOwner) {
            bound.remove(useCase);
            useCase.unbindFromCamera();
        }
    }

    /** The device's back camera: a fixed-focus lens and no flash unit. */
    private static final class DeviceCamera implements Camera, CameraControl, CameraInfo {
        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
        }

        @Override
        public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            // Completes at once with FocusMeteringResult.emptyInstance(), without the focus and
            // metering scan CameraX runs before completing the future.
            return Futures.immediateFuture(FocusMeteringResult.emptyInstance());
        }
    }
}

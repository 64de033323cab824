// Stand-in for CameraX's CaptureSession (camera-camera2 internal): the capture session of a camera,
// its state, the surfaces it was configured with and the opener that opens it, as the lambda that
// opens it reads them. A plain device: no frames flow.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import androidx.camera.camera2.internal.compat.params.OutputConfigurationCompat;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CaptureSession {
    /** The states a capture session moves through. */
    public enum State {
        UNINITIALIZED,
        INITIALIZED,
        GET_SURFACE,
        OPENING,
        OPENED,
        CLOSED,
        RELEASING,
        RELEASED
    }

    public final Object lock = new Object();
    public volatile State state = State.UNINITIALIZED;
    public final Map<DeferrableSurface, Surface> configuredSurfaceMap = new HashMap<>();
    public List<DeferrableSurface> configuredSurfaces = new ArrayList<>();
    public final Map<DeferrableSurface, Long> streamUseCaseMap = new HashMap<>();
    public final Map<CaptureRequest.Key<?>, Object> requestOverrides = new HashMap<>();
    public final SynchronizedCaptureSession.StateCallback stateCallback = new SynchronizedCaptureSession.StateCallback() {
        @Override
        public void onConfigured(SynchronizedCaptureSession session) {
            synchronized (lock) {
                if (state == State.OPENING) state = State.OPENED;
            }
        }

        @Override
        public void onConfigureFailed(SynchronizedCaptureSession session) {
            synchronized (lock) {
                state = State.RELEASED;
            }
        }

        @Override
        public void onClosed(SynchronizedCaptureSession session) {
            synchronized (lock) {
                state = State.RELEASED;
            }
        }
    };
    public final SynchronizedCaptureSessionBaseImpl opener;
    public final boolean mapOutputConfigs;

    public CaptureSession(SynchronizedCaptureSessionBaseImpl opener, boolean mapOutputConfigs) {
        this.opener = opener;
        this.mapOutputConfigs = mapOutputConfigs;
    }

    /** The output configuration of one output, with the surface it was paired with. */
    public OutputConfigurationCompat createOutputConfiguration(SessionConfig.OutputConfig outputConfig,
            Map<DeferrableSurface, Surface> configuredSurfaceMap, String physicalCameraId) {
        OutputConfigurationCompat configuration =
                new OutputConfigurationCompat(configuredSurfaceMap.get(outputConfig.getSurface()));
        configuration.impl.setPhysicalCameraId(physicalCameraId);
        return configuration;
    }

    /** Groups the outputs that share a surface group (here: one group per output). */
    public static Map<Integer, List<SessionConfig.OutputConfig>> groupOutputConfigs(
            Collection<SessionConfig.OutputConfig> outputConfigs) {
        Map<Integer, List<SessionConfig.OutputConfig>> groups = new LinkedHashMap<>();
        int id = 0;
        for (SessionConfig.OutputConfig config : outputConfigs) {
            List<SessionConfig.OutputConfig> group = new ArrayList<>();
            group.add(config);
            groups.put(id++, group);
        }
        return groups;
    }

    /** The output configuration built up front for each grouped output. */
    public static Map<Object, Object> buildOutputConfigMap(Map<Integer, List<SessionConfig.OutputConfig>> groups,
            Map<DeferrableSurface, Surface> configuredSurfaceMap) {
        Map<Object, Object> map = new HashMap<>();
        for (List<SessionConfig.OutputConfig> group : groups.values()) {
            for (SessionConfig.OutputConfig config : group) {
                map.put(config, new OutputConfigurationCompat(configuredSurfaceMap.get(config.getSurface())));
            }
        }
        return map;
    }

    /** The configurations with repeats of one surface dropped. */
    public static List<OutputConfigurationCompat> toOutputConfigurations(List<OutputConfigurationCompat> configurations) {
        List<OutputConfigurationCompat> unique = new ArrayList<>();
        List<Surface> seen = new ArrayList<>();
        for (OutputConfigurationCompat configuration : configurations) {
            if (configuration == null || seen.contains(configuration.getSurface())) continue;
            seen.add(configuration.getSurface());
            unique.add(configuration);
        }
        return unique;
    }

    /** Closes the session and lets go of its surfaces. */
    public void closeSession() {
        synchronized (lock) {
            if (state == State.RELEASED) return;
            state = State.CLOSED;
            opener.close();
            configuredSurfaceMap.clear();
            state = State.RELEASED;
        }
    }
}

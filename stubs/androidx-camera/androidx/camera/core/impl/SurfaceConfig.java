// Stand-in for CameraX's SurfaceConfig (camera-core impl): the type and size class of one stream
// of a supported surface combination.
package androidx.camera.core.impl;

/**
 * Unlike CameraX's value class, this stub defines no equals or hashCode, so configs compare by
 * identity.
 */
public final class SurfaceConfig {
    public enum ConfigType { PRIV, YUV, JPEG, JPEG_R, RAW }

    public enum ConfigSize { VGA, S720P_4_3, PREVIEW, S1440P_4_3, RECORD, MAXIMUM, ULTRA_MAXIMUM, NOT_SUPPORT }

    private final ConfigType configType;
    private final ConfigSize configSize;
    private final long streamUseCase;

    private SurfaceConfig(ConfigType configType, ConfigSize configSize, long streamUseCase) {
        this.configType = configType;
        this.configSize = configSize;
        this.streamUseCase = streamUseCase;
    }

    public static SurfaceConfig create(ConfigType type, ConfigSize size, long streamUseCase) {
        return new SurfaceConfig(type, size, streamUseCase);
    }

    public ConfigType getConfigType() {
        return configType;
    }

    public ConfigSize getConfigSize() {
        return configSize;
    }

    public long getStreamUseCase() {
        return streamUseCase;
    }
}

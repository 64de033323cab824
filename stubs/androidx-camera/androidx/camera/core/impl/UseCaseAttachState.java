// Stand-in for CameraX's UseCaseAttachState (androidx.camera:camera-core): which use cases are
// attached to a camera and which of those are active.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UseCaseAttachState {
    public final Map<String, UseCaseAttachInfo> mAttachedUseCasesToInfoMap = new LinkedHashMap<>();

    public boolean isUseCaseAttached(String useCaseId) {
        UseCaseAttachInfo info = mAttachedUseCasesToInfoMap.get(useCaseId);
        return info != null && info.mAttached;
    }

    public static final class UseCaseAttachInfo {
        public boolean mAttached;
        public boolean mActive;
    }
}

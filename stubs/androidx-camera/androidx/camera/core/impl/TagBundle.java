// Stand-in for CameraX's TagBundle: the tags attached to a capture request, read back from its
// result.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.Map;

public class TagBundle {
    private static final TagBundle EMPTY_TAGBUNDLE = new TagBundle(Collections.<String, Object>emptyMap());

    protected final Map<String, Object> mTagMap;

    protected TagBundle(Map<String, Object> source) {
        mTagMap = source;
    }

    public static TagBundle emptyBundle() {
        return EMPTY_TAGBUNDLE;
    }
}

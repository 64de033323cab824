// Stand-in for CameraX's TagBundle (camera-core impl): the tags attached to a capture request.
package androidx.camera.core.impl;

import android.util.ArrayMap;

import java.util.Map;

public class TagBundle {
    private static final TagBundle EMPTY = new TagBundle(new ArrayMap<>());

    public final Map<String, Object> tagMap;

    public TagBundle(Map<String, Object> source) {
        tagMap = source;
    }

    public static TagBundle emptyBundle() {
        return EMPTY;
    }

    public static TagBundle from(TagBundle otherTagBundle) {
        Map<String, Object> tags = new ArrayMap<>();
        tags.putAll(otherTagBundle.tagMap);
        return new TagBundle(tags);
    }

    public Object getTag(String key) {
        return tagMap.get(key);
    }
}

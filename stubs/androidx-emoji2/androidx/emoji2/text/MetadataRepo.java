// Stand-in for emoji2's MetadataRepo: the emoji font's typeface with its emoji metadata.
package androidx.emoji2.text;

import android.graphics.Typeface;

import androidx.emoji2.text.flatbuffer.MetadataList;

public final class MetadataRepo {
    private final Typeface typeface;

    public MetadataRepo(Typeface typeface, MetadataList metadataList) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}

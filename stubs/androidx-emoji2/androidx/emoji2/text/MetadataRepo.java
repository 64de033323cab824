// Stand-in for emoji2's MetadataRepo: the emoji font's typeface with its emoji metadata.
package androidx.emoji2.text;

import android.graphics.Typeface;

import androidx.emoji2.text.flatbuffer.MetadataList;

public final class MetadataRepo {
    private final Typeface typeface;
    private final MetadataList metadataList;

    public MetadataRepo(Typeface typeface, MetadataList metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public MetadataList getMetadataList() {
        return metadataList;
    }
}

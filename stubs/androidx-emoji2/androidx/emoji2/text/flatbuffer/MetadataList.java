// Stand-in for emoji2's flatbuffer MetadataList: the emoji metadata table read from a font's
// "meta" table, kept as the buffer it was read from.
package androidx.emoji2.text.flatbuffer;

import java.nio.ByteBuffer;

public final class MetadataList {
    private final ByteBuffer buffer;

    public MetadataList(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteBuffer getByteBuffer() {
        return buffer;
    }
}

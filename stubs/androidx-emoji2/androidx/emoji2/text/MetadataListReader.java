// Stand-in for emoji2's MetadataListReader: finds the emoji metadata ("meta" table, tag "Emji")
// in an OpenType font buffer.
package androidx.emoji2.text;

import androidx.emoji2.text.flatbuffer.MetadataList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MetadataListReader {
    private static final int META_TABLE_NAME = 0x6D657461; // "meta"
    private static final int EMJI_TAG = 0x456D6A69; // "Emji"

    private MetadataListReader() {
    }

    public static MetadataList read(ByteBuffer byteBuffer) throws IOException {
        ByteBuffer font = byteBuffer.duplicate().order(ByteOrder.BIG_ENDIAN);
        font.position(4);
        int numTables = font.getShort() & 0xFFFF;
        font.position(12);
        long metaOffset = -1;
        // The table count has no cap here, while emoji2 throws the same "Cannot read metadata."
        // IOException when a font claims more than 100 tables.
        for (int i = 0; i < numTables; i++) {
            int tag = font.getInt();
            font.getInt();
            long offset = font.getInt() & 0xFFFFFFFFL;
            font.getInt();
            if (tag == META_TABLE_NAME) {
                metaOffset = offset;
                break;
            }
        }
        if (metaOffset == -1) throw new IOException("Cannot read metadata.");
        font.position((int) metaOffset + 12);
        int dataMaps = font.getInt();
        for (int i = 0; i < dataMaps; i++) {
            int tag = font.getInt();
            long dataOffset = font.getInt() & 0xFFFFFFFFL;
            font.getInt();
            if (tag == EMJI_TAG) {
                ByteBuffer metadata = byteBuffer.duplicate();
                metadata.position((int) (metaOffset + dataOffset));
                return new MetadataList(metadata.slice());
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}

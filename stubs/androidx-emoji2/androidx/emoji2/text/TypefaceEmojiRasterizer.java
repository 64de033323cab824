// Stand-in for emoji2's TypefaceEmojiRasterizer: one emoji glyph of the emoji font. Its cache bits
// record whether the system font draws it and whether it is excluded from replacement.
package androidx.emoji2.text;

public final class TypefaceEmojiRasterizer {
    public volatile int mCache = 0;
}

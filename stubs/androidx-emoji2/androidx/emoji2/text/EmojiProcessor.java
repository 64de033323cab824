// Stand-in for emoji2's EmojiProcessor: finds emoji in text. Only the callback it hands each emoji
// found to is used here.
package androidx.emoji2.text;

public final class EmojiProcessor {
    private EmojiProcessor() {
    }

    /** Told of each emoji found; returns whether the search goes on. */
    public interface EmojiProcessCallback<T> {
        boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata);

        T getResult();
    }
}

// Stand-in for emoji2's EmojiSpan: the span that draws one emoji in place of its characters. Only
// its type is used here (to find such spans in text).
package androidx.emoji2.text;

import android.text.style.ReplacementSpan;

public abstract class EmojiSpan extends ReplacementSpan {
    protected EmojiSpan() {
    }
}

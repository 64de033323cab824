// Stand-in for emoji2's FontRequestEmojiCompatConfig: its metadata loader, which asks a font
// provider for the emoji font. No font provider is installed on this device, so the fetch answers
// with the provider-not-found result code.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontsContractCompat;

public class FontRequestEmojiCompatConfig {
    private FontRequestEmojiCompatConfig() {
    }

    /** Loads the emoji font's metadata through a font provider. */
    public static class FontRequestMetadataLoader {
        public static final int FAIL_REASON_PROVIDER_NOT_FOUND = -1;

        public final Context context;
        public final Object lock = new Object();
        public EmojiCompat.MetadataRepoLoaderCallback listener;

        public FontRequestMetadataLoader(Context context) {
            this.context = context.getApplicationContext();
        }

        public FontsContractCompat.FontInfo fetchFonts() {
            return new FontsContractCompat.FontInfo(null, 0, 400, false, FAIL_REASON_PROVIDER_NOT_FOUND);
        }

        /** Drops the callback once loading has ended. */
        public void cleanup() {
            synchronized (lock) {
                listener = null;
            }
        }
    }
}

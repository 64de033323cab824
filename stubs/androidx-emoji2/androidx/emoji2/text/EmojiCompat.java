// Stand-in for emoji2's EmojiCompat: the callback a metadata loader reports to.
package androidx.emoji2.text;

public class EmojiCompat {
    private EmojiCompat() {
    }

    /** Told when the emoji metadata has loaded, or why it could not. */
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(MetadataRepo metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}

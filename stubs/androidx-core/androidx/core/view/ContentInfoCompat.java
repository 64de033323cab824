// Stand-in for androidx.core's ContentInfoCompat: content offered to a view (a clip, where it came
// from, flags, an optional link and extras), converted to and from the framework's ContentInfo.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoCompat {
    final ClipData mClip;
    final int mSource;
    final int mFlags;
    final Uri mLinkUri;
    final Bundle mExtras;

    ContentInfoCompat(ClipData clip, int source, int flags, Uri linkUri, Bundle extras) {
        mClip = clip;
        mSource = source;
        mFlags = flags;
        mLinkUri = linkUri;
        mExtras = extras;
    }

    ContentInfo toContentInfo() {
        return new ContentInfo.Builder(mClip, mSource).setFlags(mFlags).setLinkUri(mLinkUri).setExtras(mExtras).build();
    }

    static ContentInfoCompat toContentInfoCompat(ContentInfo info) {
        return new ContentInfoCompat(info.getClip(), info.getSource(), info.getFlags(), info.getLinkUri(), info.getExtras());
    }

    /**
     * Unlike androidx's, this interface has no setClip, setSource or setFlags, so a
     * BuilderCompat31Impl always builds with flags 0.
     */
    public interface BuilderCompat {
        void setLinkUri(Uri uri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    /** The builder before API 31: keeps the values itself. */
    public static final class BuilderCompatImpl implements BuilderCompat {
        public ClipData mClip;
        public int mSource;
        public int mFlags;
        public Uri mLinkUri;
        public Bundle mExtras;

        public BuilderCompatImpl() {
        }

        @Override
        public void setLinkUri(Uri uri) {
            mLinkUri = uri;
        }

        @Override
        public void setExtras(Bundle extras) {
            mExtras = extras;
        }

        @Override
        public ContentInfoCompat build() {
            // androidx checks the clip, the source range and the flags when building; this stub
            // keeps whatever the fields hold.
            return new ContentInfoCompat(mClip, mSource, mFlags, mLinkUri, mExtras);
        }
    }

    /** The builder from API 31: the framework's ContentInfo.Builder. */
    public static final class BuilderCompat31Impl implements BuilderCompat {
        private final ContentInfo.Builder mPlatformBuilder;

        public BuilderCompat31Impl(ClipData clip, int source) {
            mPlatformBuilder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri uri) {
            mPlatformBuilder.setLinkUri(uri);
        }

        @Override
        public void setExtras(Bundle extras) {
            mPlatformBuilder.setExtras(extras);
        }

        @Override
        public ContentInfoCompat build() {
            return toContentInfoCompat(mPlatformBuilder.build());
        }
    }
}

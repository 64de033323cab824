// Stand-in for androidx.media's MediaSessionCompat: only the parcelable pieces a session hands out
// (queue items, result-receiver wrapper, session token) and its Bundle class-loader helper.
package android.support.v4.media.session;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;

public class MediaSessionCompat {
    private MediaSessionCompat() {
    }

    /** Makes bundle unparcel its values with this library's class loader. */
    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(MediaSessionCompat.class.getClassLoader());
        }
    }

    public static final class QueueItem {
        private final MediaDescriptionCompat mDescription;
        private final long mId;

        public QueueItem(Parcel in) {
            mDescription = MediaDescriptionCompat.CREATOR.createFromParcel(in);
            mId = in.readLong();
        }
    }

    public static final class ResultReceiverWrapper {
        public ResultReceiver mResultReceiver;

        public ResultReceiverWrapper() {
        }
    }

    public static final class Token {
        private final Object mInner;
        private final IMediaSession mExtraBinder;

        public Token(Object inner, IMediaSession extraBinder) {
            mInner = inner;
            mExtraBinder = extraBinder;
        }
    }
}

// Stand-in for androidx.media's PlaybackStateCompat: a media session's playback state (state,
// position, speed, times, actions, error), read back from a parcel.
package android.support.v4.media.session;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

public final class PlaybackStateCompat {
    private final int mState;
    private final long mPosition;
    private final float mSpeed;
    private final long mUpdateTime;
    private final long mBufferedPosition;
    private final long mActions;
    private final CharSequence mErrorMessage;

    public PlaybackStateCompat(Parcel in) {
        mState = in.readInt();
        mPosition = in.readLong();
        mSpeed = in.readFloat();
        mUpdateTime = in.readLong();
        mBufferedPosition = in.readLong();
        mActions = in.readLong();
        mErrorMessage = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }
}

// Stand-in for androidx.versionedparcelable's ParcelImpl: a Parcelable carrying a versioned
// parcelable's bytes. The stand-in keeps the parcelled bytes as they came.
package androidx.versionedparcelable;

import android.os.Parcel;

public class ParcelImpl {
    private final byte[] mParcelled;

    public ParcelImpl(Parcel in) {
        mParcelled = in.createByteArray();
    }
}

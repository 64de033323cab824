// Stand-in for androidx.fragment's BackStackState: a saved back stack (its fragments' ids and its
// transactions), read back from a parcel.
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class BackStackState {
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator<BackStackState>() {
        @Override
        public BackStackState createFromParcel(Parcel in) {
            return new BackStackState(in);
        }

        @Override
        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };

    final List<String> mFragments;
    final List<BackStackRecordState> mTransactions;

    public BackStackState(Parcel in) {
        mFragments = in.createStringArrayList();
        mTransactions = in.createTypedArrayList(BackStackRecordState.CREATOR);
    }
}

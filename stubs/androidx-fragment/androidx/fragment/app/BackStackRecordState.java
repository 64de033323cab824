// Stand-in for androidx.fragment's BackStackRecordState: the saved form of one back-stack
// transaction (its operations, fragments, transition and breadcrumb), read back from a parcel.
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Unlike AndroidX's class, this one does not implement Parcelable and has no writeToParcel, so it
 * can only be read back through CREATOR.
 */
public final class BackStackRecordState {
    public static final Parcelable.Creator<BackStackRecordState> CREATOR =
            new Parcelable.Creator<BackStackRecordState>() {
                @Override
                public BackStackRecordState createFromParcel(Parcel in) {
                    return new BackStackRecordState(in);
                }

                @Override
                public BackStackRecordState[] newArray(int size) {
                    return new BackStackRecordState[size];
                }
            };

    final int[] mOps;
    final ArrayList<String> mFragmentWhos;
    final int[] mOldMaxLifecycleStates;
    final int[] mCurrentMaxLifecycleStates;
    final int mTransition;
    final String mName;
    final int mIndex;
    final int mBreadCrumbTitleRes;
    final CharSequence mBreadCrumbTitleText;
    final int mBreadCrumbShortTitleRes;
    final CharSequence mBreadCrumbShortTitleText;
    final ArrayList<String> mSharedElementSourceNames;
    final ArrayList<String> mSharedElementTargetNames;
    final boolean mReorderingAllowed;

    public BackStackRecordState(Parcel in) {
        mOps = in.createIntArray();
        mFragmentWhos = in.createStringArrayList();
        mOldMaxLifecycleStates = in.createIntArray();
        mCurrentMaxLifecycleStates = in.createIntArray();
        mTransition = in.readInt();
        mName = in.readString();
        mIndex = in.readInt();
        mBreadCrumbTitleRes = in.readInt();
        mBreadCrumbTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mBreadCrumbShortTitleRes = in.readInt();
        mBreadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mSharedElementSourceNames = in.createStringArrayList();
        mSharedElementTargetNames = in.createStringArrayList();
        mReorderingAllowed = in.readInt() != 0;
    }
}

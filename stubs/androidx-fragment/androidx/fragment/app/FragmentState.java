// Stand-in for androidx.fragment's FragmentState: the saved facts of one fragment (class, who,
// ids, tag, flags, lifecycle ceiling, target), read back from a parcel.
package androidx.fragment.app;

import android.os.Parcel;

public final class FragmentState {
    final String mClassName;
    final String mWho;
    final boolean mFromLayout;
    final int mFragmentId;
    final int mContainerId;
    final String mTag;
    final boolean mRetainInstance;
    final boolean mRemoving;
    final boolean mDetached;
    final boolean mHidden;
    final int mMaxLifecycleState;
    final String mTargetWho;
    final int mTargetRequestCode;
    final boolean mUserVisibleHint;

    public FragmentState(Parcel in) {
        mClassName = in.readString();
        mWho = in.readString();
        mFromLayout = in.readInt() != 0;
        mFragmentId = in.readInt();
        mContainerId = in.readInt();
        mTag = in.readString();
        mRetainInstance = in.readInt() != 0;
        mRemoving = in.readInt() != 0;
        mDetached = in.readInt() != 0;
        mHidden = in.readInt() != 0;
        mMaxLifecycleState = in.readInt();
        mTargetWho = in.readString();
        mTargetRequestCode = in.readInt();
        mUserVisibleHint = in.readInt() != 0;
    }
}

// Stand-in for androidx.fragment's FragmentManagerState: the saved state of a FragmentManager.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Unlike the library's class, this does not implement Parcelable: it has no CREATOR or
 * writeToParcel.
 */
public final class FragmentManagerState {
    public ArrayList<String> mActive;
    public ArrayList<String> mAdded;
    public BackStackRecordState[] mBackStack;
    public int mBackStackIndex;
    public String mPrimaryNavActiveWho = null;
    public ArrayList<String> mBackStackStateKeys = new ArrayList<>();
    public ArrayList<BackStackState> mBackStackStates = new ArrayList<>();
    public ArrayList<FragmentManager.LaunchedFragmentInfo> mLaunchedFragments;

    public FragmentManagerState() {
    }
}

// Stand-in for androidx.fragment's FragmentManager: keeps a host's (activity's or parent fragment's)
// fragments, runs transactions on them, keeps the back stack, and moves each fragment through its
// lifecycle as far as the host's own state and the fragment's added/hidden/detached state allow,
// putting its view into the container view whose id it was added with.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    public interface BackStackEntry {
        int getId();

        String getName();
    }

    final FragmentActivity mHost;
    final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<BackStackRecord> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPendingActions = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    private int mCurState = Fragment.INITIALIZING;
    private boolean mStateSaved;
    private boolean mExecutingActions;
    private int mNextIndex;
    private final OnBackPressedCallback mOnBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            popBackStackImmediate();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
        // Only a root manager registers a Back callback in this stub, so Back never pops a child
        // manager's stack. In the library, child managers register as well, and Back first reaches
        // the primary navigation fragment's child manager.
        if (parent == null) {
            host.getOnBackPressedDispatcher().addCallback(host, mOnBackPressedCallback);
        }
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return mBackStack.get(index);
    }

    public boolean isStateSaved() {
        return mStateSaved;
    }

    public void popBackStack() {
        enqueueAction(new Runnable() {
            @Override
            public void run() {
                popBackStackState(null, 0);
            }
        }, false);
    }

    public void popBackStack(final String name, final int flags) {
        enqueueAction(new Runnable() {
            @Override
            public void run() {
                popBackStackState(name, flags);
            }
        }, false);
    }

    public boolean popBackStackImmediate() {
        checkStateLoss();
        execPendingActions();
        return popBackStackState(null, 0);
    }

    // Pops the top entry, or with a name every entry above the newest one of that name (and that
    // one too with POP_BACK_STACK_INCLUSIVE). A name that is not on the stack pops nothing.
    boolean popBackStackState(String name, int flags) {
        if (mBackStack.isEmpty()) {
            return false;
        }
        int last = mBackStack.size() - 1;
        int index;
        if (name == null) {
            index = last;
        } else {
            index = last;
            while (index >= 0 && !name.equals(mBackStack.get(index).getName())) {
                index--;
            }
            if (index < 0) {
                return false;
            }
            if ((flags & POP_BACK_STACK_INCLUSIVE) == 0) {
                index++;
            }
            if (index > last) {
                return false;
            }
        }
        for (int i = last; i >= index; i--) {
            BackStackRecord record = mBackStack.remove(i);
            record.bumpBackStackNesting(-1);
            record.executePopOps();
        }
        moveAllToExpectedState();
        updateOnBackPressedCallbackEnabled();
        return true;
    }

    /**
     * No host or destroyed check is made here, unlike the library, which throws when the manager
     * has been destroyed or has no host.
     */
    void enqueueAction(Runnable action, boolean allowStateLoss) {
        if (!allowStateLoss) {
            checkStateLoss();
        }
        mPendingActions.add(action);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    void enqueueAction(final BackStackRecord record, boolean allowStateLoss) {
        if (record.mAddToBackStack) {
            record.mIndex = mNextIndex++;
        }
        enqueueAction(new Runnable() {
            @Override
            public void run() {
                runRecord(record);
            }
        }, allowStateLoss);
    }

    void execSingleAction(BackStackRecord record, boolean allowStateLoss) {
        if (!allowStateLoss) {
            checkStateLoss();
        }
        if (mExecutingActions) {
            throw new IllegalStateException("FragmentManager is already executing transactions");
        }
        mExecutingActions = true;
        try {
            runRecord(record);
        } finally {
            mExecutingActions = false;
        }
    }

    private void runRecord(BackStackRecord record) {
        record.bumpBackStackNesting(1);
        record.executeOps();
        if (record.mAddToBackStack) {
            mBackStack.add(record);
        }
        moveAllToExpectedState();
        updateOnBackPressedCallbackEnabled();
    }

    boolean execPendingActions() {
        // A nested call returns false in this stub. The library instead throws
        // IllegalStateException ("already executing transactions") and also requires the host's
        // main thread.
        if (mExecutingActions) {
            return false;
        }
        boolean didSomething = false;
        mExecutingActions = true;
        try {
            while (!mPendingActions.isEmpty()) {
                ArrayList<Runnable> actions = new ArrayList<>(mPendingActions);
                mPendingActions.clear();
                mHandler.removeCallbacks(mExecCommit);
                for (Runnable action : actions) {
                    action.run();
                }
                didSomething = true;
            }
        } finally {
            mExecutingActions = false;
        }
        if (mChildManagersExec()) {
            didSomething = true;
        }
        return didSomething;
    }

    private boolean mChildManagersExec() {
        boolean did = false;
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mChildFragmentManager != null && f.mChildFragmentManager.execPendingActions()) {
                did = true;
            }
        }
        return did;
    }

    private void checkStateLoss() {
        if (mStateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
    }

    private void updateOnBackPressedCallbackEnabled() {
        mOnBackPressedCallback.setEnabled(mParent == null && !mBackStack.isEmpty());
    }

    List<Fragment> addedSnapshot() {
        return new ArrayList<>(mAdded);
    }

    void addFragment(Fragment f, int enterAnim) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            if (f.mFragmentManager != null && f.mFragmentManager != this) {
                throw new IllegalStateException("Fragment " + f + " is already associated with a different FragmentManager");
            }
            mActive.add(f);
        }
        f.mFragmentManager = this;
        if (!f.mDetached) {
            mAdded.add(f);
        }
        f.mAdded = true;
        f.mRemoving = false;
        moveToExpectedState(f);
        animate(f, enterAnim);
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
    }

    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void showFragment(Fragment f, int enterAnim) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
                animate(f, enterAnim);
            }
            f.onHiddenChanged(false);
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            mAdded.remove(f);
            f.mAdded = false;
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!mAdded.contains(f)) {
                mAdded.add(f);
                f.mAdded = true;
            }
        }
    }

    private void animate(Fragment f, int anim) {
        if (anim != 0 && f.mView != null && mCurState >= Fragment.STARTED) {
            f.mView.startAnimation(AnimationUtils.loadAnimation(mHost, anim));
        }
    }

    // Called by the host (FragmentActivity, or the parent fragment) as its own state changes.
    void moveToState(int newState) {
        if (newState > mCurState) {
            mStateSaved = false;
        }
        mCurState = newState;
        moveAllToExpectedState();
    }

    void noteStateSaved() {
        mStateSaved = true;
        for (Fragment f : mActive) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.noteStateSaved();
            }
        }
    }

    void noteStateNotSaved() {
        mStateSaved = false;
        for (Fragment f : mActive) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.noteStateNotSaved();
            }
        }
    }

    private void moveAllToExpectedState() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToExpectedState(f);
        }
        for (Fragment f : new ArrayList<>(mActive)) {
            if (!mAdded.contains(f)) {
                moveToExpectedState(f);
            }
        }
    }

    private int expectedState(Fragment f) {
        int max = mCurState;
        if (f.mRemoving) {
            max = Math.min(max, f.mBackStackNesting > 0 ? Fragment.CREATED : Fragment.INITIALIZING);
        } else if (f.mDetached) {
            max = Math.min(max, Fragment.CREATED);
        } else if (!f.mAdded) {
            max = Fragment.INITIALIZING;
        }
        return max;
    }

    void moveToExpectedState(Fragment f) {
        int target = expectedState(f);
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(mHost, this, mParent);
                    break;
                case Fragment.ATTACHED:
                    // A fragment is always created with a null saved state here, while the library
                    // passes the state it restored for that fragment.
                    f.performCreate(null);
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    break;
                case Fragment.VIEW_CREATED:
                    f.performStart();
                    break;
                default:
                    f.performResume();
                    break;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    break;
                default:
                    f.performDetach();
                    break;
            }
        }
        if (f.mState == Fragment.INITIALIZING && f.mRemoving) {
            mActive.remove(f);
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View view;
        if (mParent != null) {
            View parentView = mParent.getView();
            view = parentView == null ? null : parentView.findViewById(f.mContainerId);
        } else {
            view = mHost.findViewById(f.mContainerId);
        }
        if (view == null) {
            String name;
            try {
                name = mHost.getResources().getResourceName(f.mContainerId);
            } catch (android.content.res.Resources.NotFoundException e) {
                name = "unknown";
            }
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " (" + name + ") for fragment " + f);
        }
        if (!(view instanceof ViewGroup)) {
            throw new IllegalStateException("Container for fragment " + f + " is not a ViewGroup: " + view);
        }
        return (ViewGroup) view;
    }

    /** A fragment that launched an activity for a result: its who and request code. */
    public static class LaunchedFragmentInfo {
        /**
         * Unlike the library's Parcelable class, this one implements no Parcelable and has no
         * writeToParcel, so only reading back through CREATOR is imitated.
         */
        public static final android.os.Parcelable.Creator<LaunchedFragmentInfo> CREATOR =
                new android.os.Parcelable.Creator<LaunchedFragmentInfo>() {
                    @Override
                    public LaunchedFragmentInfo createFromParcel(android.os.Parcel in) {
                        LaunchedFragmentInfo info = new LaunchedFragmentInfo();
                        info.mWho = in.readString();
                        info.mRequestCode = in.readInt();
                        return info;
                    }

                    @Override
                    public LaunchedFragmentInfo[] newArray(int size) {
                        return new LaunchedFragmentInfo[size];
                    }
                };

        public String mWho;
        public int mRequestCode;

        public LaunchedFragmentInfo() {
        }
    }
}

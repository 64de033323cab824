// Stand-in for androidx.fragment's BackStackRecord: a FragmentTransaction bound to its manager,
// which runs it (now or on the next main-loop turn) and, when it was added to the back stack, keeps
// it as an entry that a pop runs in reverse.
package androidx.fragment.app;

final class BackStackRecord extends FragmentTransaction implements FragmentManager.BackStackEntry {
    final FragmentManager mManager;
    boolean mCommitted;
    int mIndex = -1;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int commit() {
        return commitInternal(false);
    }

    @Override
    public int commitAllowingStateLoss() {
        return commitInternal(true);
    }

    private int commitInternal(boolean allowStateLoss) {
        markCommitted();
        mManager.enqueueAction(this, allowStateLoss);
        return mIndex;
    }

    @Override
    public void commitNow() {
        disallowAddToBackStack();
        markCommitted();
        mManager.execSingleAction(this, false);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        disallowAddToBackStack();
        markCommitted();
        mManager.execSingleAction(this, true);
    }

    private void disallowAddToBackStack() {
        if (mAddToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    void bumpBackStackNesting(int amount) {
        if (!mAddToBackStack) {
            return;
        }
        for (Op op : mOps) {
            if (op.fragment != null) {
                op.fragment.mBackStackNesting += amount;
            }
            for (Fragment replaced : op.replaced) {
                replaced.mBackStackNesting += amount;
            }
        }
    }

    void executeOps() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f, op.enterAnim);
                    break;
                // Replace is resolved here against the fragments added at run time, while AndroidX
                // first expands it into remove operations plus an add, which its pop then
                // reverses.
                case OP_REPLACE:
                    op.replaced.clear();
                    for (Fragment old : mManager.addedSnapshot()) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.replaced.add(old);
                            if (mAddToBackStack) {
                                old.mBackStackNesting++;
                            }
                            mManager.removeFragment(old);
                        }
                    }
                    mManager.addFragment(f, op.enterAnim);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f);
                    break;
                case OP_SHOW:
                    mManager.showFragment(f, op.enterAnim);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
    }

    void executePopOps() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    mManager.removeFragment(f);
                    for (Fragment old : op.replaced) {
                        mManager.addFragment(old, op.popEnterAnim);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f, op.popEnterAnim);
                    break;
                case OP_HIDE:
                    mManager.showFragment(f, op.popEnterAnim);
                    break;
                case OP_SHOW:
                    mManager.hideFragment(f);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
    }
}

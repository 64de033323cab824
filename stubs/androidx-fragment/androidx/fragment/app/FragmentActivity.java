// Stand-in for androidx.fragment's FragmentActivity: a ComponentActivity whose FragmentManager
// follows the activity's lifecycle (fragments are created with it, get their views once the
// activity has its content, are started, resumed after the activity's onResume, and are taken
// down in reverse).
package androidx.fragment.app;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
    private FragmentManager mFragments;
    private boolean mCreated;

    public FragmentActivity() {
    }

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) {
            mFragments = new FragmentManager(this, null);
        }
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are not recreated from savedInstanceState here. The library restores the saved
        // fragments before moving them to CREATED.
        getSupportFragmentManager().moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        FragmentManager fragments = getSupportFragmentManager();
        fragments.noteStateNotSaved();
        if (!mCreated) {
            mCreated = true;
            fragments.moveToState(Fragment.VIEW_CREATED);
        }
        fragments.execPendingActions();
        super.onStart();
        fragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        getSupportFragmentManager().noteStateNotSaved();
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        FragmentManager fragments = getSupportFragmentManager();
        fragments.moveToState(Fragment.RESUMED);
        fragments.execPendingActions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSupportFragmentManager().moveToState(Fragment.STARTED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only flags the manager as saved and writes no fragment state into outState, whereas the
        // library saves its fragments' state for a later restore.
        getSupportFragmentManager().noteStateSaved();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getSupportFragmentManager().noteStateSaved();
        getSupportFragmentManager().moveToState(Fragment.CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().moveToState(Fragment.INITIALIZING);
    }
}

/*
 * Runs deferred work for AdvancedNotebookFragment, picking one of three static routines by the
 * action index given at construction.
 */
package com.dralaro.symbolablibrary.ui.fragments;

public final class AdvancedNotebookRunnable implements Runnable {
    public final int action;
    public final AdvancedNotebookFragment fragment;

    public AdvancedNotebookRunnable(AdvancedNotebookFragment advancedNotebookFragment, int action) {
        this.action = action;
        this.fragment = advancedNotebookFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 calls the fragment's runDeferred, action 1 the favorite-request class's method,
        // and any other value the notes-refresh observer's method.
        switch (this.action) {
            case 0:
                AdvancedNotebookFragment.runDeferred(this.fragment);
                return;
            case 1:
                AdvancedNotebookFragment$favoriteRequested$1.runFavoriteRequest(this.fragment);
                return;
            default:
                AdvancedNotebookFragment$notesRefreshedObserver$1.runNotesRefresh(this.fragment);
                return;
        }
    }
}

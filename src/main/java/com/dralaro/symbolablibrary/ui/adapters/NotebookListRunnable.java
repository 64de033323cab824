/*
 * Runs one of two update routines of AdvancedNotebookListAdapter on a stored adapter, picked by
 * the action index given at construction.
 */
package com.dralaro.symbolablibrary.ui.adapters;

public final class NotebookListRunnable implements Runnable {
    public final int action;
    public final AdvancedNotebookListAdapter adapter;

    public NotebookListRunnable(AdvancedNotebookListAdapter advancedNotebookListAdapter, int action) {
        this.action = action;
        this.adapter = advancedNotebookListAdapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 runs runFirstUpdate; any other value, negatives included, runs runSecondUpdate.
        switch (this.action) {
            case 0:
                AdvancedNotebookListAdapter.runFirstUpdate(this.adapter);
                return;
            default:
                AdvancedNotebookListAdapter.runSecondUpdate(this.adapter);
                return;
        }
    }
}

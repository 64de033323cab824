/*
 * Forwards a view click to one of twelve static AdvancedNotebookFragment handlers, chosen by the
 * action index fixed at construction, so a single listener class serves all of the fragment's
 * clickable views. Each handler gets the fragment and the clicked view.
 */
package com.dralaro.symbolablibrary.ui.fragments;

import android.view.View;

public final class AdvancedNotebookClickListener implements View.OnClickListener {
    public final int action;
    public final AdvancedNotebookFragment fragment;

    /**
     * The index is not range-checked here; out-of-range values are only resolved by the switch in
     * onClick.
     */
    public AdvancedNotebookClickListener(AdvancedNotebookFragment advancedNotebookFragment, int action) {
        this.action = action;
        this.fragment = advancedNotebookFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Indices 0 through 10 map to the handler whose ordinal name is the index plus one, so
        // action 4 reaches onFifthClick and action 10 reaches onEleventhClick.
        switch (this.action) {
            case 0:
                AdvancedNotebookFragment.onFirstClick(this.fragment, view);
                return;
            case 1:
                AdvancedNotebookFragment.onSecondClick(this.fragment, view);
                return;
            case 2:
                AdvancedNotebookFragment.onThirdClick(this.fragment, view);
                return;
            case 3:
                AdvancedNotebookFragment.onFourthClick(this.fragment, view);
                return;
            case 4:
                AdvancedNotebookFragment.onFifthClick(this.fragment, view);
                return;
            case 5:
                AdvancedNotebookFragment.onSixthClick(this.fragment, view);
                return;
            case 6:
                AdvancedNotebookFragment.onSeventhClick(this.fragment, view);
                return;
            case 7:
                AdvancedNotebookFragment.onEighthClick(this.fragment, view);
                return;
            case 8:
                AdvancedNotebookFragment.onNinthClick(this.fragment, view);
                return;
            case 9:
                AdvancedNotebookFragment.onTenthClick(this.fragment, view);
                return;
            case 10:
                AdvancedNotebookFragment.onEleventhClick(this.fragment, view);
                return;
            // Action 11 lands here, and so does any value above 11 or below 0, so a mistyped index
            // silently triggers onTwelfthClick.
            default:
                AdvancedNotebookFragment.onTwelfthClick(this.fragment, view);
                return;
        }
    }
}

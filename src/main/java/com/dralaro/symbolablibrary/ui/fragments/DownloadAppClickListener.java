/*
 * Forwards a click on DownloadAppFragment to its back handler for action 0 and to its download
 * handler otherwise.
 */
package com.dralaro.symbolablibrary.ui.fragments;

import android.view.View;

public final class DownloadAppClickListener implements View.OnClickListener {
    public final int action;
    public final DownloadAppFragment fragment;

    public DownloadAppClickListener(DownloadAppFragment downloadAppFragment, int action) {
        this.action = action;
        this.fragment = downloadAppFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any nonzero index, including negatives, is treated as the download action.
        switch (this.action) {
            case 0:
                DownloadAppFragment.onBackClicked(this.fragment, view);
                return;
            default:
                DownloadAppFragment.onDownloadClicked(this.fragment, view);
                return;
        }
    }
}

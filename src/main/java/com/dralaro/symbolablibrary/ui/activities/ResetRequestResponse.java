/*
 * Receives the outcome of a reset request and shows its message as a long, centered toast. The
 * string-message callbacks go straight to showToast. The resource-ID failure callback first
 * resolves the string, then joins the same path.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dralaro.symbolablibrary.networking.INetworkClient;

public class ResetRequestResponse implements INetworkClient.IResetRequestResponse {
    private final Activity activity;

    public ResetRequestResponse(Activity activity) {
        this.activity = activity;
    }

    /**
     * Drops the message silently when the activity is finishing or destroyed. Otherwise it goes
     * through runOnUiThread, which runs at once on the UI thread and posts the work from any other
     * thread.
     */
    private void showToast(String msg) {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> showToastNow(msg));
        }
    }

    // Entry point used by the posted runnable to show the toast on the UI thread.
    public static void showToastOnUiThread(ResetRequestResponse response, String message) {
        response.showToastNow(message);
    }

    private void showToastNow(String message) {
        // Uses the application context for the toast; a duration of 1 is Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(this.activity.getApplicationContext(), message, 1);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onFail(@NonNull String error) {
        showToast(error);
    }

    @Override
    public void onSucceed(@NonNull String msg) {
        showToast(msg);
    }

    @Override
    public void onFail(int errorMsgId) {
        // getString throws Resources.NotFoundException for an unknown ID, before any toast is
        // attempted.
        onFail(this.activity.getResources().getString(errorMsgId));
    }
}

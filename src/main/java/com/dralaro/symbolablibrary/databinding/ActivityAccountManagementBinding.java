/*
 * Gives typed access to the six required child views of the account management layout, whose root
 * must be a LinearLayout. The inflate overloads create that layout and pass its root to bind. bind
 * looks up btnBack, clearNotebook, clearPracticeDataBtn, deleteAccount, header and
 * practiceDataText in that order, and constructs the binding only if none is missing.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityAccountManagementBinding {
    @NonNull
    public final AppCompatImageView btnBack;
    @NonNull
    public final Button clearNotebook;
    @NonNull
    public final Button clearPracticeDataBtn;
    @NonNull
    public final Button deleteAccount;
    @NonNull
    public final FrameLayout header;
    @NonNull
    public final TextView practiceDataText;
    @NonNull
    private final LinearLayout rootView;

    private ActivityAccountManagementBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView btnBack,
                                             @NonNull Button clearNotebook, @NonNull Button clearPracticeDataBtn,
                                             @NonNull Button deleteAccount, @NonNull FrameLayout header,
                                             @NonNull TextView practiceDataText) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.clearNotebook = clearNotebook;
        this.clearPracticeDataBtn = clearPracticeDataBtn;
        this.deleteAccount = deleteAccount;
        this.header = header;
        this.practiceDataText = practiceDataText;
    }

    @NonNull
    public static ActivityAccountManagementBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id, so the throw below reports the first child found
        // absent. For example, a missing delete_account leaves id at R.id.delete_account, even
        // though the three earlier views were found.
        int id = R.id.btnBack;
        AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.clear_notebook;
            Button clearNotebook = (Button) ViewBindings.findChildViewById(rootView, id);
            if (clearNotebook != null) {
                id = R.id.clear_practice_data_btn;
                Button clearPracticeDataBtn = (Button) ViewBindings.findChildViewById(rootView, id);
                if (clearPracticeDataBtn != null) {
                    id = R.id.delete_account;
                    Button deleteAccount = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (deleteAccount != null) {
                        id = R.id.header;
                        FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (header != null) {
                            id = R.id.practice_data_text;
                            TextView practiceDataText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (practiceDataText != null) {
                                // Only reached with all six children non-null. The root cast may
                                // still throw ClassCastException if the view is not a
                                // LinearLayout.
                                return new ActivityAccountManagementBinding((LinearLayout) rootView, btnBack, clearNotebook,
                                        clearPracticeDataBtn, deleteAccount, header, practiceDataText);
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the resource name of the last id tried, which is the missing
        // one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAccountManagementBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with no attachment, so the root gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountManagementBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                           boolean attachToParent) {
        // attachToRoot is always false, so bind receives the inflated root. When attachToParent is
        // true, parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_account_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}

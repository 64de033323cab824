/*
 * Wraps the change password layout, whose root is a FrameLayout, in typed references to eight
 * required children: a back image view, three EditText fields, two buttons and two FrameLayouts.
 * inflate produces the layout and forwards its root to bind. bind resolves the children by id and
 * either builds the binding or throws for the first absent one.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityChangePasswordBinding {
    @NonNull
    public final AppCompatImageView btnBack;
    @NonNull
    public final EditText confirmPassword;
    @NonNull
    public final EditText currentPassword;
    @NonNull
    public final Button forgotPassword;
    @NonNull
    public final FrameLayout header;
    @NonNull
    public final EditText newPassword;
    @NonNull
    public final FrameLayout spinner;
    @NonNull
    public final Button updateButton;
    @NonNull
    private final FrameLayout rootView;

    private ActivityChangePasswordBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView btnBack,
                                          @NonNull EditText confirmPassword, @NonNull EditText currentPassword,
                                          @NonNull Button forgotPassword, @NonNull FrameLayout header,
                                          @NonNull EditText newPassword, @NonNull FrameLayout spinner,
                                          @NonNull Button updateButton) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.confirmPassword = confirmPassword;
        this.currentPassword = currentPassword;
        this.forgotPassword = forgotPassword;
        this.header = header;
        this.newPassword = newPassword;
        this.spinner = spinner;
        this.updateButton = updateButton;
    }

    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
        // id is updated before each of the eight lookups. The first null result drops out of the
        // nested ifs with id still naming that view; for example, a missing current_password
        // leaves id at R.id.current_password, even though btnBack and confirm_password were found.
        int id = R.id.btnBack;
        AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.confirm_password;
            EditText confirmPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmPassword != null) {
                id = R.id.current_password;
                EditText currentPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (currentPassword != null) {
                    id = R.id.forgot_password;
                    Button forgotPassword = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (forgotPassword != null) {
                        id = R.id.header;
                        FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (header != null) {
                            id = R.id.new_password;
                            EditText newPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (newPassword != null) {
                                id = R.id.spinner;
                                FrameLayout spinner = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (spinner != null) {
                                    id = R.id.update_button;
                                    Button updateButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                    if (updateButton != null) {
                                        // All eight children exist here. Casting rootView can
                                        // still throw ClassCastException if the layout root is not
                                        // a FrameLayout.
                                        return new ActivityChangePasswordBinding((FrameLayout) rootView, btnBack, confirmPassword,
                                                currentPassword, forgotPassword, header, newPassword, spinner, updateButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message uses the resource name of the last id tried, so only the first missing view
        // is reported, even if several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot stays false, so root is the inflated view rather than parent. Attaching is
        // done by hand below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}

/*
 * Collects typed references to the twelve required children of the add-or-change email layout,
 * whose root is a FrameLayout. inflate creates the layout and hands the root to bind. bind looks
 * up each child by id and builds the binding only when every one is found; otherwise it throws,
 * naming the first missing id. passwordContainer is a Material TextInputLayout, so the layout must
 * declare that class or a subclass for the cast to succeed.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.dralaro.symbolablibrary.R;

public final class ActivityAddChangeEmailBinding {
    /**
     * All public fields are final and assigned once in the private constructor. bind calls that
     * constructor only after every lookup has succeeded, so none of the fields is null.
     */
    @NonNull
    public final AppCompatImageView btnBack;
    @NonNull
    public final EditText confirmPassword;
    @NonNull
    public final TextView confirmPasswordLabel;
    @NonNull
    public final Button forgotPassword;
    @NonNull
    public final FrameLayout header;
    @NonNull
    public final EditText newEmail;
    @NonNull
    public final EditText newPassword;
    @NonNull
    public final TextView newPasswordLabel;
    @NonNull
    public final TextInputLayout passwordContainer;
    @NonNull
    public final FrameLayout spinner;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button updateButton;
    /**
     * The view passed to bind, cast to FrameLayout. A root of any other class makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    private ActivityAddChangeEmailBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView btnBack,
                                          @NonNull EditText confirmPassword, @NonNull TextView confirmPasswordLabel,
                                          @NonNull Button forgotPassword, @NonNull FrameLayout header, @NonNull EditText newEmail,
                                          @NonNull EditText newPassword, @NonNull TextView newPasswordLabel,
                                          @NonNull TextInputLayout passwordContainer, @NonNull FrameLayout spinner,
                                          @NonNull TextView titleText, @NonNull Button updateButton) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.confirmPassword = confirmPassword;
        this.confirmPasswordLabel = confirmPasswordLabel;
        this.forgotPassword = forgotPassword;
        this.header = header;
        this.newEmail = newEmail;
        this.newPassword = newPassword;
        this.newPasswordLabel = newPasswordLabel;
        this.passwordContainer = passwordContainer;
        this.spinner = spinner;
        this.titleText = titleText;
        this.updateButton = updateButton;
    }

    /**
     * Lookups run in field order, from btnBack to update_button, and the first null ends the
     * search. Later ids are not checked, so each call reports only one missing view.
     */
    @NonNull
    public static ActivityAddChangeEmailBinding bind(@NonNull View rootView) {
        // id is set before every lookup so that, when a check fails, the code after the nested ifs
        // still knows which view was missing. Example: if btnBack through new_password are all
        // found but new_password_label is not, id equals R.id.new_password_label when the
        // exception is built.
        int id = R.id.btnBack;
        AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.confirm_password;
            EditText confirmPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmPassword != null) {
                id = R.id.confirm_password_label;
                TextView confirmPasswordLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (confirmPasswordLabel != null) {
                    id = R.id.forgot_password;
                    Button forgotPassword = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (forgotPassword != null) {
                        id = R.id.header;
                        FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (header != null) {
                            id = R.id.new_email;
                            EditText newEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (newEmail != null) {
                                id = R.id.new_password;
                                EditText newPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
                                if (newPassword != null) {
                                    id = R.id.new_password_label;
                                    TextView newPasswordLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (newPasswordLabel != null) {
                                        id = R.id.password_container;
                                        // The cast requires the found view to be a
                                        // TextInputLayout. A view of another class with this id
                                        // throws ClassCastException, not the missing-view error.
                                        TextInputLayout passwordContainer = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (passwordContainer != null) {
                                            id = R.id.spinner;
                                            FrameLayout spinner = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (spinner != null) {
                                                id = R.id.title_text;
                                                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    id = R.id.update_button;
                                                    Button updateButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                    if (updateButton != null) {
                                                        // Reached only when all twelve children are present.
                                                        return new ActivityAddChangeEmailBinding((FrameLayout) rootView, btnBack,
                                                                confirmPassword, confirmPasswordLabel, forgotPassword, header, newEmail,
                                                                newPassword, newPasswordLabel, passwordContainer, spinner, titleText,
                                                                updateButton);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName resolves the failing id through rootView's Resources, and throws
        // Resources.NotFoundException if those resources do not define it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAddChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddChangeEmailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot is fixed at false, so the returned view is the layout root that bind
        // expects. A non-null parent still supplies its layout params.
        View root = inflater.inflate(R.layout.activity_add_change_email, parent, false);
        // With attachToParent true, the caller must pass a non-null parent, or addView throws
        // NullPointerException.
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

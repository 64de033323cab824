/*
 * Holds typed references to the views of the account details layout, so callers avoid repeated id
 * lookups. Either inflate overload creates the layout and hands its root to bind. bind finds
 * fifteen required children by resource id and builds the instance only when all of them are
 * present; otherwise it throws, naming the first absent id. Callers may also call bind directly on
 * a view they inflated themselves. getRoot returns the LinearLayout that bind received.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityAccountDetailsBinding {
    /**
     * Every public view field is final and set once by the private constructor. Only bind calls
     * that constructor, after confirming each lookup returned non-null, so these fields are never
     * null on a built instance.
     */
    @NonNull
    public final FrameLayout avatarContainer;
    @NonNull
    public final FrameLayout avatarProgress;
    @NonNull
    public final AppCompatImageView btnBack;
    @NonNull
    public final TextView changeProfilePhotoButton;
    @NonNull
    public final TextView emailEt;
    @NonNull
    public final EditText firstName;
    @NonNull
    public final FrameLayout header;
    @NonNull
    public final EditText lastName;
    @NonNull
    public final TextView loginMethod;
    @NonNull
    public final TextView loginMethodLabel;
    @NonNull
    public final TextView registrationDate;
    @NonNull
    public final TextView registrationDateLabel;
    @NonNull
    public final ScrollView scroll;
    @NonNull
    public final Button updateButton;
    @NonNull
    public final TextView updateEmailButton;
    /**
     * The view bind was called with. It must be a LinearLayout, because bind casts it after all
     * child lookups succeed and would throw ClassCastException otherwise.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, which has already checked every argument; the
     * constructor just stores the references without further checks.
     */
    private ActivityAccountDetailsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout avatarContainer,
                                          @NonNull FrameLayout avatarProgress, @NonNull AppCompatImageView btnBack,
                                          @NonNull TextView changeProfilePhotoButton, @NonNull TextView emailEt,
                                          @NonNull EditText firstName, @NonNull FrameLayout header, @NonNull EditText lastName,
                                          @NonNull TextView loginMethod, @NonNull TextView loginMethodLabel,
                                          @NonNull TextView registrationDate, @NonNull TextView registrationDateLabel,
                                          @NonNull ScrollView scroll, @NonNull Button updateButton,
                                          @NonNull TextView updateEmailButton) {
        this.rootView = rootView;
        this.avatarContainer = avatarContainer;
        this.avatarProgress = avatarProgress;
        this.btnBack = btnBack;
        this.changeProfilePhotoButton = changeProfilePhotoButton;
        this.emailEt = emailEt;
        this.firstName = firstName;
        this.header = header;
        this.lastName = lastName;
        this.loginMethod = loginMethod;
        this.loginMethodLabel = loginMethodLabel;
        this.registrationDate = registrationDate;
        this.registrationDateLabel = registrationDateLabel;
        this.scroll = scroll;
        this.updateButton = updateButton;
        this.updateEmailButton = updateEmailButton;
    }

    /**
     * Resolves each required child in a fixed order, from avatar_container to update_email_button,
     * stopping at the first lookup that returns null. A view that is found but has the wrong class
     * fails its cast with ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static ActivityAccountDetailsBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so when a check fails and control falls out of
        // the nested ifs, id still names the missing view. Example: if avatar_container is found
        // but avatar_progress is not, id holds R.id.avatar_progress at the throw.
        int id = R.id.avatar_container;
        FrameLayout avatarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (avatarContainer != null) {
            id = R.id.avatar_progress;
            FrameLayout avatarProgress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (avatarProgress != null) {
                id = R.id.btnBack;
                AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (btnBack != null) {
                    id = R.id.change_profile_photo_button;
                    TextView changeProfilePhotoButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (changeProfilePhotoButton != null) {
                        id = R.id.email_et;
                        TextView emailEt = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (emailEt != null) {
                            id = R.id.first_name;
                            EditText firstName = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (firstName != null) {
                                id = R.id.header;
                                FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (header != null) {
                                    id = R.id.last_name;
                                    EditText lastName = (EditText) ViewBindings.findChildViewById(rootView, id);
                                    if (lastName != null) {
                                        id = R.id.login_method;
                                        TextView loginMethod = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (loginMethod != null) {
                                            id = R.id.login_method_label;
                                            TextView loginMethodLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (loginMethodLabel != null) {
                                                id = R.id.registration_date;
                                                TextView registrationDate = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (registrationDate != null) {
                                                    id = R.id.registration_date_label;
                                                    TextView registrationDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (registrationDateLabel != null) {
                                                        id = R.id.scroll;
                                                        ScrollView scroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                        if (scroll != null) {
                                                            id = R.id.update_button;
                                                            Button updateButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                                            if (updateButton != null) {
                                                                id = R.id.update_email_button;
                                                                TextView updateEmailButton = (TextView) ViewBindings
                                                                        .findChildViewById(rootView, id);
                                                                if (updateEmailButton != null) {
                                                                    // Reached only when all fifteen lookups succeeded.
                                                                    // The root cast happens last, so a wrong root type
                                                                    // is reported only after every child was found.
                                                                    return new ActivityAccountDetailsBinding((LinearLayout) rootView,
                                                                            avatarContainer, avatarProgress, btnBack,
                                                                            changeProfilePhotoButton, emailEt, firstName, header, lastName,
                                                                            loginMethod, loginMethodLabel, registrationDate,
                                                                            registrationDateLabel, scroll, updateButton,
                                                                            updateEmailButton);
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
                }
            }
        }
        // Turns the failing id into its full resource name for the message. rootView's Resources
        // must know the id, or getResourceName throws Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. If attachToParent is true and parent
     * is null, addView is called on null and throws NullPointerException.
     */
    @NonNull
    public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                        boolean attachToParent) {
        // Always inflates with attachToRoot false, so the returned view is the layout root rather
        // than parent, which bind needs. parent still supplies layout params when it is non-null.
        View root = inflater.inflate(R.layout.activity_account_details, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation gives the same result as attachToRoot true, while
            // root keeps pointing at the inflated view.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same view that was passed to bind, typed as LinearLayout.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}

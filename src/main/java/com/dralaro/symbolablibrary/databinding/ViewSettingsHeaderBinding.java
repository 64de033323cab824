/*
 * Binds the view_settings_header layout. inflate loads the layout and passes its root to bind,
 * which looks up eight required child views in a fixed order. bind either returns a binding
 * holding all eight or throws for the first one absent. The fields are final and non-null once
 * built, so callers read them without checks. The root must be a LinearLayout, because bind casts
 * it to one.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class ViewSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView accountSince;

  @NonNull
  public final FrameLayout avatarTarget;

  @NonNull
  public final Button editProfileButton;

  @NonNull
  public final ImageView featuresBackground;

  /**
   * Typed as a LinearLayout, so the view with this ID in the layout must be a LinearLayout or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout haveAnAccountLogIn;

  /**
   * Typed as a TextView, unlike editProfileButton, which is a Button; the layout's view types must
   * match these declarations.
   */
  @NonNull
  public final TextView logInBtn;

  private ViewSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountEmail, @NonNull TextView accountName,
      @NonNull TextView accountSince, @NonNull FrameLayout avatarTarget,
      @NonNull Button editProfileButton, @NonNull ImageView featuresBackground,
      @NonNull LinearLayout haveAnAccountLogIn, @NonNull TextView logInBtn) {
    this.rootView = rootView;
    this.accountEmail = accountEmail;
    this.accountName = accountName;
    this.accountSince = accountSince;
    this.avatarTarget = avatarTarget;
    this.editProfileButton = editProfileButton;
    this.featuresBackground = featuresBackground;
    this.haveAnAccountLogIn = haveAnAccountLogIn;
    this.logInBtn = logInBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent for layout params; use the three-argument form when a
    // container should supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the inflated root, which bind needs. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingsHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the same order as the field declarations. The first null breaks out with id
    // still naming that view: with both account_name and log_in_btn missing, the exception names
    // account_name.
    missingId: {
      id = R.id.account_email;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_since;
      TextView accountSince = ViewBindings.findChildViewById(rootView, id);
      if (accountSince == null) {
        break missingId;
      }

      id = R.id.avatar_target;
      FrameLayout avatarTarget = ViewBindings.findChildViewById(rootView, id);
      if (avatarTarget == null) {
        break missingId;
      }

      id = R.id.edit_profile_button;
      Button editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.features_background;
      ImageView featuresBackground = ViewBindings.findChildViewById(rootView, id);
      if (featuresBackground == null) {
        break missingId;
      }

      id = R.id.have_an_account_log_in;
      LinearLayout haveAnAccountLogIn = ViewBindings.findChildViewById(rootView, id);
      if (haveAnAccountLogIn == null) {
        break missingId;
      }

      id = R.id.log_in_btn;
      TextView logInBtn = ViewBindings.findChildViewById(rootView, id);
      if (logInBtn == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewSettingsHeaderBinding((LinearLayout) rootView, accountEmail, accountName,
          accountSince, avatarTarget, editProfileButton, featuresBackground, haveAnAccountLogIn,
          logInBtn);
    }
    // getResourceName gives the full name in the form package:type/entry, which makes the message
    // identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

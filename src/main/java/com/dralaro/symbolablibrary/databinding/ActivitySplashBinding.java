/*
 * Binds the splash layout, exposing its LinearLayout root and one image view, login_red_divider.
 * inflate loads R.layout.activity_splash, optionally adds it to a parent, and passes the root to
 * bind.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivitySplashBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView loginRedDivider;

  private ActivitySplashBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView loginRedDivider) {
    this.rootView = rootView;
    this.loginRedDivider = loginRedDivider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater fit the root's layout params to it; attaching is left to
    // the explicit addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required child. If it is absent, the break skips the constructor and the
      // code after the block throws a NullPointerException naming this id.
      id = R.id.login_red_divider;
      AppCompatImageView loginRedDivider =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (loginRedDivider == null) {
        break missingId;
      }

      // The root type is checked only here, by the cast: a root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivitySplashBinding((LinearLayout) rootView, loginRedDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

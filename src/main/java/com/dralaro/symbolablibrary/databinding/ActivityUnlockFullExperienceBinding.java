/*
 * Gives typed access to the unlock screen layout: a close icon, sign-up and subscribe buttons and
 * an inner LinearLayout. inflate loads R.layout.activity_unlock_full_experience and calls bind.
 * bind looks up each child by id and throws a NullPointerException naming the first missing one;
 * otherwise it builds the binding. The FrameLayout root appears both as the private rootLayout
 * behind getRoot and as the public rootView field.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityUnlockFullExperienceBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button signUpBtn;

  @NonNull
  public final Button subscribeBtn;

  @NonNull
  public final LinearLayout unlockFullLayout;

  /**
   * rootLayout and rootView receive the same view from bind.
   */
  private ActivityUnlockFullExperienceBinding(@NonNull FrameLayout rootLayout,
      @NonNull AppCompatImageView closeBtn, @NonNull FrameLayout rootView,
      @NonNull Button signUpBtn, @NonNull Button subscribeBtn,
      @NonNull LinearLayout unlockFullLayout) {
    this.rootLayout = rootLayout;
    this.closeBtn = closeBtn;
    this.rootView = rootView;
    this.signUpBtn = signUpBtn;
    this.subscribeBtn = subscribeBtn;
    this.unlockFullLayout = unlockFullLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityUnlockFullExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlockFullExperienceBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; it is added to explicitly below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_unlock_full_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnlockFullExperienceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_btn;
      AppCompatImageView closeBtn =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // Taken by casting the root rather than by id, so it is never the reported missing view. A
      // root that is not a FrameLayout throws ClassCastException here, before signUpBtn is
      // checked.
      FrameLayout rootView1 = (FrameLayout) rootView;

      id = R.id.sign_up_btn;
      Button signUpBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signUpBtn == null) {
        break missingId;
      }

      id = R.id.subscribe_btn;
      Button subscribeBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (subscribeBtn == null) {
        break missingId;
      }

      id = R.id.unlock_full_layout;
      LinearLayout unlockFullLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unlockFullLayout == null) {
        break missingId;
      }

      return new ActivityUnlockFullExperienceBinding((FrameLayout) rootView, closeBtn, rootView1,
          signUpBtn, subscribeBtn, unlockFullLayout);
    }
    // id still holds the value set just before the failed lookup, for example R.id.subscribe_btn
    // when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the avatar layout, whose root is a FrameLayout: inflate loads it, and bind looks up its
 * nine child views by id and then builds the binding from them. The root itself fills two slots,
 * rootView and avatarFragmentView, which are the same object. Lookups run in order inside a
 * labeled block, and the first null result jumps to code that names the missing id in a
 * NullPointerException.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dralaro.symbolablibrary.R;

/** View binding for the {@code fragment_avatar_view} layout. */
public final class FragmentAvatarViewBinding {
  /**
   * Private root, returned by both getters; it is also stored publicly as avatarFragmentView.
   */
  @NonNull private final FrameLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself here, so this field and getRoot return the
   * same FrameLayout.
   */
  @NonNull public final FrameLayout avatarFragmentView;

  @NonNull public final ImageView bitmapAvatar;

  /**
   * The four Guideline fields are required like any other view, so a layout without any one of
   * them fails bind.
   */
  @NonNull public final Guideline bottomGuideline;

  @NonNull public final ImageView editAvatarButton;

  @NonNull public final Guideline endGuideline;

  @NonNull public final FrameLayout roundBackground;

  @NonNull public final Guideline startGuideline;

  @NonNull public final ImageView stockAvatar;

  @NonNull public final ConstraintLayout stockContainer;

  @NonNull public final Guideline topGuideline;

  private FragmentAvatarViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avatarFragmentView, @NonNull ImageView bitmapAvatar,
      @NonNull Guideline bottomGuideline, @NonNull ImageView editAvatarButton,
      @NonNull Guideline endGuideline, @NonNull FrameLayout roundBackground,
      @NonNull Guideline startGuideline, @NonNull ImageView stockAvatar,
      @NonNull ConstraintLayout stockContainer, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.avatarFragmentView = avatarFragmentView;
    this.bitmapAvatar = bitmapAvatar;
    this.bottomGuideline = bottomGuideline;
    this.editAvatarButton = editAvatarButton;
    this.endGuideline = endGuideline;
    this.roundBackground = roundBackground;
    this.startGuideline = startGuideline;
    this.stockAvatar = stockAvatar;
    this.stockContainer = stockContainer;
    this.topGuideline = topGuideline;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAvatarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAvatarViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching, when asked, happens in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_avatar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAvatarViewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing id is reported.
    int id;
    missingId: {
      // The root is cast directly rather than searched for. So a root that is not a FrameLayout
      // throws ClassCastException before any child lookup runs.
      FrameLayout avatarFragmentView = (FrameLayout) rootView;

      id = R.id.bitmap_avatar;
      // Lookups search the root's descendants, not the root itself, and a hit of the wrong class
      // fails at this cast.
      ImageView bitmapAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bitmapAvatar == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.edit_avatar_button;
      ImageView editAvatarButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editAvatarButton == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      // Example: if round_background is absent, the four lookups before it pass and id becomes
      // R.id.round_background. The break then skips the four after it, so only that name reaches
      // the message.
      id = R.id.round_background;
      FrameLayout roundBackground =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (roundBackground == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.stock_avatar;
      ImageView stockAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stockAvatar == null) {
        break missingId;
      }

      id = R.id.stock_container;
      ConstraintLayout stockContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (stockContainer == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // Both the cast root and avatarFragmentView are passed, giving the constructor the same
      // object twice.
      return new FragmentAvatarViewBinding((FrameLayout) rootView, avatarFragmentView,
          bitmapAvatar, bottomGuideline, editAvatarButton, endGuideline, roundBackground,
          startGuideline, stockAvatar, stockContainer, topGuideline);
    }
    // Reached only by a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

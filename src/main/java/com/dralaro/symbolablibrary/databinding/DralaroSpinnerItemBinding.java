/*
 * Wraps the root of a spinner-item layout and exposes a frame, an arrow image and a text view as
 * typed final fields. inflate builds the view tree and passes it to bind, and callers holding an
 * existing tree can call bind directly. bind finds each child by ID in a fixed order and calls the
 * private constructor only when all of them are present. No state is shared between instances, and
 * each binding refers to a single view tree.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * Typed handles to the dralaro_spinner_item views. The root must be a RelativeLayout, which the
 * cast in bind checks.
 */
public final class DralaroSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout poiTargetCheatsheets;

  @NonNull
  public final AppCompatImageView spinnerDownArrow;

  @NonNull
  public final TextView spinnerTextId;

  private DralaroSpinnerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout poiTargetCheatsheets, @NonNull AppCompatImageView spinnerDownArrow,
      @NonNull TextView spinnerTextId) {
    this.rootView = rootView;
    this.poiTargetCheatsheets = poiTargetCheatsheets;
    this.spinnerDownArrow = spinnerDownArrow;
    this.spinnerTextId = spinnerTextId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DralaroSpinnerItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that when a lookup fails it identifies the missing view.
    int id;
    missingId: {
      id = R.id.poi_target_cheatsheets;
      // A child with the right ID but the wrong class throws ClassCastException at this cast
      // instead of producing the missing-view error.
      FrameLayout poiTargetCheatsheets = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (poiTargetCheatsheets == null) {
        break missingId;
      }

      id = R.id.spinner_down_arrow;
      AppCompatImageView spinnerDownArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerDownArrow == null) {
        break missingId;
      }

      id = R.id.spinner_text_id;
      TextView spinnerTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextId == null) {
        break missingId;
      }

      return new DralaroSpinnerItemBinding((RelativeLayout) rootView, poiTargetCheatsheets,
          spinnerDownArrow, spinnerTextId);
    }
    // Only a break reaches this line. Lookups run in the order poi_target_cheatsheets,
    // spinner_down_arrow, spinner_text_id, so when several are missing only the first is reported;
    // for example, with the arrow and the text both absent, the message names spinner_down_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DralaroSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DralaroSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done separately below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dralaro_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Binds a spinner dropdown row with a LinearLayout root, a check-mark image, a separator view and
 * a text view. Either inflate overload inflates the row layout and passes its root to bind. bind
 * looks up the three children by id, casts them and builds an instance through the private
 * constructor, or throws naming the first missing id.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * Binds light_dralaro_spinner_dropdown_item. It uses the same spinner_text_id id name as
 * LightDralaroSpinnerItemBinding.
 */
public final class LightDralaroSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView checkMark;

  /**
   * separator is kept as a plain View, so bind applies no cast to it, and any element class under
   * that id is accepted.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView spinnerTextId;

  private LightDralaroSpinnerDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView checkMark, @NonNull View separator,
      @NonNull TextView spinnerTextId) {
    this.rootView = rootView;
    this.checkMark = checkMark;
    this.separator = separator;
    this.spinnerTextId = spinnerTextId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightDralaroSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the row's root gets no LayoutParams until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightDralaroSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the row's root rather than parent; attachment,
    // when asked for, happens through addView just below.
    View root = inflater.inflate(R.layout.light_dralaro_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightDralaroSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Because id is assigned before each search, a break leaves it at the first missing child. If
    // check_mark is found but separator is not, the message reports separator and spinner_text_id
    // is never looked up.
    missingId: {
      id = R.id.check_mark;
      AppCompatImageView checkMark = (AppCompatImageView) ViewBindings.findChildViewById(rootView,
          id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.separator;
      // No cast is applied here, matching the View-typed field, so this lookup can fail only by
      // returning null.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.spinner_text_id;
      TextView spinnerTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextId == null) {
        break missingId;
      }

      // Reached only when all three children were found; the root must be a LinearLayout for the
      // cast to succeed.
      return new LightDralaroSpinnerDropdownItemBinding((LinearLayout) rootView, checkMark,
          separator, spinnerTextId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the root of a dropdown-item layout and exposes three of its children as typed final
 * fields. An instance is obtained either through inflate, which builds the view tree and hands it
 * to bind, or by calling bind directly on a tree that already exists. bind resolves every child
 * before the private constructor runs. The binding keeps no other state and refers to exactly one
 * view tree.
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
 * Typed handles to the dralaro_spinner_dropdown_item views. Every field is non-null because bind
 * throws rather than build a partial binding.
 */
public final class DralaroSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView checkMark;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView spinnerTextId;

  private DralaroSpinnerDropdownItemBinding(@NonNull LinearLayout rootView,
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
  public static DralaroSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so that after a break leaves the labeled block it
    // still names the view that was missing.
    int id;
    missingId: {
      id = R.id.check_mark;
      // The cast is checked only at run time: a view with this ID but of another class throws
      // ClassCastException here rather than the missing-view error below.
      AppCompatImageView checkMark = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.spinner_text_id;
      TextView spinnerTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextId == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // LinearLayout fails last, with ClassCastException.
      return new DralaroSpinnerDropdownItemBinding((LinearLayout) rootView, checkMark, separator,
          spinnerTextId);
    }
    // Reached only through a break. Lookups run in the order check_mark, separator,
    // spinner_text_id, so if separator and spinner_text_id are both absent the message names
    // separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DralaroSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DralaroSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, but passing parent still lets it build layout
    // params for the root. When attachToParent is true the root is added by hand, so parent must
    // be non-null then, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dralaro_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

package com.dralaro.symbolablibrary.databinding;

import helpers.ActivityResultParser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.ResourceIds;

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
    int id;
    missingId: {
      id = ResourceIds.id.check_mark;
      // Requires an AppCompatImageView instance under check_mark. A plain ImageView fails this
      // cast.
      AppCompatImageView checkMark = (AppCompatImageView) ActivityResultParser.findChildViewById(id, rootView);
      if (checkMark == null) {
        break missingId;
      }

      id = ResourceIds.id.separator;
      // separator is kept as a plain View, so any view type under this ID is accepted without a
      // cast.
      View separator = ActivityResultParser.findChildViewById(id, rootView);
      if (separator == null) {
        break missingId;
      }

      id = ResourceIds.id.spinner_text_id;
      TextView spinnerTextId = (TextView) ActivityResultParser.findChildViewById(id, rootView);
      if (spinnerTextId == null) {
        break missingId;
      }

      return new DralaroSpinnerDropdownItemBinding((LinearLayout) rootView, checkMark, separator,
          spinnerTextId);
    }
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
    // Inflated against parent for layout params only. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(ResourceIds.layout.dralaro_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Binds a notebook filter item row: a LinearLayout root with a checkbox and a text view. The
 * inflate overloads inflate the item layout and hand its root to bind. bind resolves the checkbox
 * and text by id, takes the root itself as entireRow and builds an instance through the private
 * constructor. If a lookup returns null, it throws naming that id.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class NotebookFilterRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * This field holds the root itself rather than a child, so it refers to the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout entireRow;

  @NonNull
  public final TextView text1;

  private NotebookFilterRowItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull LinearLayout entireRow, @NonNull TextView text1) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.entireRow = entireRow;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotebookFilterRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row root receives no LayoutParams; the caller must attach the returned
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotebookFilterRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row's own root, which bind needs for both
    // rootView and entireRow.
    View root = inflater.inflate(R.layout.notebook_filter_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotebookFilterRowItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // This step sits between two lookups but performs none, so it never breaks the block. id
      // still holds R.id.checkbox here and is reassigned before the next search.
      LinearLayout entireRow = (LinearLayout) rootView;

      id = R.id.text1;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root appears twice because it fills both
      // rootView and entireRow.
      return new NotebookFilterRowItemBinding((LinearLayout) rootView, checkbox, entireRow, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a notebook filter header row made of a LinearLayout root, a separator view and a text
 * view. The inflate overloads inflate the header layout and pass its root to bind. bind looks up
 * the separator and text by id and builds an instance through the private constructor, or throws
 * naming the missing id. The entireRow field is not looked up; it is the root itself.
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
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class NotebookFilterRowHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * entireRow and getRoot() return the same object, because bind assigns the root view to both.
   */
  @NonNull
  public final LinearLayout entireRow;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView text1;

  private NotebookFilterRowHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout entireRow, @NonNull View separator, @NonNull TextView text1) {
    this.rootView = rootView;
    this.entireRow = entireRow;
    this.separator = separator;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotebookFilterRowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's root gets no LayoutParams until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotebookFilterRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the row's root rather than parent, which bind then
    // treats as entireRow.
    View root = inflater.inflate(R.layout.notebook_filter_row_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotebookFilterRowHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // This step involves no id lookup and cannot break the block; it only fails if the root is
      // not a LinearLayout.
      LinearLayout entireRow = (LinearLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // If separator was found but text1 is not, id now equals R.id.text1, so the exception names
      // text1.
      id = R.id.text1;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new NotebookFilterRowHeaderBinding((LinearLayout) rootView, entireRow, separator,
          text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

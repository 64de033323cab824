/*
 * Gives typed access to the views of the notebook filter layout: apply and clear controls, a close
 * icon, a header frame and a RecyclerView of filter entries. inflate loads
 * R.layout.activity_notebook_filter and hands the root to bind. bind looks up each child by id in
 * a fixed order, stops at the first one absent and throws a NullPointerException that names it.
 * The root must be a LinearLayout. It is stored twice, as the private rootLayout returned by
 * getRoot and as the public rootView field.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dralaro.symbolablibrary.R;

public final class ActivityNotebookFilterBinding {
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Declared as a TextView while btnClear is a Button, so bind casts the btn_apply view to
   * TextView; any TextView subclass, Button included, satisfies the cast.
   */
  @NonNull
  public final TextView btnApply;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final RecyclerView filterEditRecycler;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final LinearLayout rootView;

  /**
   * bind passes the same view for rootLayout and rootView.
   */
  private ActivityNotebookFilterBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView btnApply, @NonNull Button btnClear, @NonNull AppCompatImageView btnCloseDialog,
      @NonNull RecyclerView filterEditRecycler, @NonNull FrameLayout header,
      @NonNull LinearLayout rootView) {
    this.rootLayout = rootLayout;
    this.btnApply = btnApply;
    this.btnClear = btnClear;
    this.btnCloseDialog = btnCloseDialog;
    this.filterEditRecycler = filterEditRecycler;
    this.header = header;
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityNotebookFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotebookFilterBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; adding the view to it is done explicitly below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notebook_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotebookFilterBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so the code after the block can report exactly which view
    // caused the break.
    missingId: {
      id = R.id.btn_apply;
      TextView btnApply = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      Button btnClear = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_close_dialog;
      AppCompatImageView btnCloseDialog =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.filter_edit_recycler;
      RecyclerView filterEditRecycler =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (filterEditRecycler == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // No lookup is made for the root: the cast reuses the view passed in, so it can never be the
      // one reported as missing.
      LinearLayout rootView1 = (LinearLayout) rootView;

      return new ActivityNotebookFilterBinding((LinearLayout) rootView, btnApply, btnClear,
          btnCloseDialog, filterEditRecycler, header, rootView1);
    }
    // Reached only through a break, so id holds the id of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

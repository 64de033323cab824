/*
 * Holds typed references to the views of the matrix selection popup layout, so callers can reach
 * them without repeated id lookups. The inflate overloads load
 * R.layout.activity_matrix_selection_popup, optionally add it to a parent, and pass the root to
 * bind. bind resolves each required child by id and builds the immutable binding. The root must be
 * a ConstraintLayout; getRoot returns it, and it is also exposed as background. If any required
 * view is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dralaro.symbolablibrary.R;

public final class ActivityMatrixSelectionPopupBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View animationBackground;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final AppCompatImageView btnCloseDialog;

  @NonNull
  public final Guideline centerHeight;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final Button createButton;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final GridLayout rootGrid;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final TextView topText;

  private ActivityMatrixSelectionPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull View animationBackground, @NonNull ConstraintLayout background,
      @NonNull AppCompatImageView btnCloseDialog, @NonNull Guideline centerHeight,
      @NonNull ConstraintLayout contentContainer, @NonNull Button createButton,
      @NonNull Guideline endGuideline, @NonNull GridLayout rootGrid,
      @NonNull Guideline startGuideline, @NonNull FrameLayout topFrame,
      @NonNull TextView topText) {
    this.rootView = rootView;
    this.animationBackground = animationBackground;
    this.background = background;
    this.btnCloseDialog = btnCloseDialog;
    this.centerHeight = centerHeight;
    this.contentContainer = contentContainer;
    this.createButton = createButton;
    this.endGuideline = endGuideline;
    this.rootGrid = rootGrid;
    this.startGuideline = startGuideline;
    this.topFrame = topFrame;
    this.topText = topText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMatrixSelectionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMatrixSelectionPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params that
    // match the parent without adding the view; the add happens just below instead. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_matrix_selection_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMatrixSelectionPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so when a null result breaks out of this
    // block, id still names the missing view. Checks run in a fixed order and stop at the first
    // gap; for example, if both btn_close_dialog and top_text are absent, only btn_close_dialog is
    // reported.
    missingId: {
      id = R.id.animation_background;
      View animationBackground = ViewBindings.findChildViewById(rootView, id);
      if (animationBackground == null) {
        break missingId;
      }

      // The root view itself serves as background. This cast, like the others below, throws
      // ClassCastException if the layout's view has a different type.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.btn_close_dialog;
      AppCompatImageView btnCloseDialog =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.center_height;
      Guideline centerHeight = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerHeight == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.root_grid;
      GridLayout rootGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootGrid == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.top_frame;
      FrameLayout topFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) {
        break missingId;
      }

      id = R.id.top_text;
      TextView topText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new ActivityMatrixSelectionPopupBinding((ConstraintLayout) rootView, animationBackground,
          background, btnCloseDialog, centerHeight, contentContainer, createButton, endGuideline,
          rootGrid, startGuideline, topFrame, topText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

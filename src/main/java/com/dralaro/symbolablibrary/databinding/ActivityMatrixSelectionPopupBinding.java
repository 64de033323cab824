package com.dralaro.symbolablibrary.databinding;

import util.ActivityResultParser;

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

import com.dralaro.symbolablibrary.ResourceIds;

/**
 * Holds typed references to the matrix selection popup's views. All of them are resolved once in
 * bind, so callers never look them up by ID again.
 */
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
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the view is attached with
   * parent.addView.
   */
  @NonNull
  public static ActivityMatrixSelectionPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while parent, if given, still
    // supplies layout params. Attaching happens below, so bind always receives the inflated root.
    View root = inflater.inflate(ResourceIds.layout.activity_matrix_selection_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed view is required. The first one not found, in this order, stops binding and is
   * named in the exception.
   */
  @NonNull
  public static ActivityMatrixSelectionPopupBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after a break it names the missing
    // view.
    int id;
    missingId: {
      id = ResourceIds.id.animation_background;
      View animationBackground = ActivityResultParser.findChildViewById(id, rootView);
      if (animationBackground == null) {
        break missingId;
      }

      // The root itself serves as background and needs no lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the later lookups run.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = ResourceIds.id.btn_close_dialog;
      AppCompatImageView btnCloseDialog =
          (AppCompatImageView) ActivityResultParser.findChildViewById(id, rootView);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = ResourceIds.id.center_height;
      Guideline centerHeight = (Guideline) ActivityResultParser.findChildViewById(id, rootView);
      if (centerHeight == null) {
        break missingId;
      }

      id = ResourceIds.id.content_container;
      ConstraintLayout contentContainer =
          (ConstraintLayout) ActivityResultParser.findChildViewById(id, rootView);
      if (contentContainer == null) {
        break missingId;
      }

      id = ResourceIds.id.create_button;
      Button createButton = (Button) ActivityResultParser.findChildViewById(id, rootView);
      if (createButton == null) {
        break missingId;
      }

      id = ResourceIds.id.end_guideline;
      Guideline endGuideline = (Guideline) ActivityResultParser.findChildViewById(id, rootView);
      if (endGuideline == null) {
        break missingId;
      }

      id = ResourceIds.id.root_grid;
      GridLayout rootGrid = (GridLayout) ActivityResultParser.findChildViewById(id, rootView);
      if (rootGrid == null) {
        break missingId;
      }

      id = ResourceIds.id.start_guideline;
      Guideline startGuideline = (Guideline) ActivityResultParser.findChildViewById(id, rootView);
      if (startGuideline == null) {
        break missingId;
      }

      id = ResourceIds.id.top_frame;
      FrameLayout topFrame = (FrameLayout) ActivityResultParser.findChildViewById(id, rootView);
      if (topFrame == null) {
        break missingId;
      }

      id = ResourceIds.id.top_text;
      TextView topText = (TextView) ActivityResultParser.findChildViewById(id, rootView);
      if (topText == null) {
        break missingId;
      }

      return new ActivityMatrixSelectionPopupBinding((ConstraintLayout) rootView, animationBackground,
          background, btnCloseDialog, centerHeight, contentContainer, createButton, endGuideline,
          rootGrid, startGuideline, topFrame, topText);
    }
    // Turns the numeric ID into its resource name for the message. If animation_background was
    // missing, that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a crop-corner layout whose root is a ConstraintLayout and exposes an image view and two
 * Guidelines as typed final fields. inflate inflates the layout and passes it to bind, and bind
 * can also wrap an existing tree. A binding is created only when all three children are present;
 * otherwise bind throws an error that names the first missing ID.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class ViewCropCornerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final Guideline guidelineH;

  @NonNull
  public final Guideline guidelineV;

  private ViewCropCornerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cropImage,
      @NonNull Guideline guidelineH, @NonNull Guideline guidelineV) {
    this.rootView = rootView;
    this.cropImage = cropImage;
    this.guidelineH = guidelineH;
    this.guidelineV = guidelineV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCropCornerBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the failure path reports the ID that was not found.
    int id;
    missingId: {
      id = R.id.crop_image;
      ImageView cropImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.guideline_h;
      // Both guidelines must really be Guideline instances; a different view class with the same
      // ID throws ClassCastException at this cast.
      Guideline guidelineH = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineH == null) {
        break missingId;
      }

      id = R.id.guideline_v;
      Guideline guidelineV = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineV == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout is rejected only here, after all three children have
      // been found.
      return new ViewCropCornerBinding((ConstraintLayout) rootView, cropImage, guidelineH,
          guidelineV);
    }
    // The order of the checks is crop_image, guideline_h, guideline_v. If both guidelines are
    // missing, the message names guideline_h.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCropCornerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCropCornerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, and attaching happens afterward only when asked,
    // so a null parent with attachToParent set to true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_crop_corner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

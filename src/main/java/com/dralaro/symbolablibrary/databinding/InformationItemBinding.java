/*
 * Gives typed access to the five child views of the information_item layout under a LinearLayout
 * root. These are a chevron image, an info image button, a FrameLayout, and subtitle and title
 * text views. The inflate overloads build the layout and delegate to bind. bind looks up each
 * child by id in the order the fields are declared, casts it and hands the set to the private
 * constructor. It throws with the resource name of the first id it cannot find.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class InformationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView chevronRight;

  @NonNull
  public final ImageButton infoButton;

  /**
   * The field is declared as a FrameLayout. bind casts the view with id
   * poi_target_information_item to that type, so a different element class in the layout raises a
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout poiTargetInformationItem;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private InformationItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView chevronRight, @NonNull ImageButton infoButton,
      @NonNull FrameLayout poiTargetInformationItem, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.chevronRight = chevronRight;
    this.infoButton = infoButton;
    this.poiTargetInformationItem = poiTargetInformationItem;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload supplies no parent, so the root receives no LayoutParams from a container and
    // the caller attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams here. Keeping attachToRoot false makes inflate return
    // the layout's own root for bind instead of returning parent.
    View root = inflater.inflate(R.layout.information_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformationItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each id is set before its lookup, so a break reports the first view that is absent. For
    // example, if chevron_right and info_button exist but poi_target_information_item does not,
    // the message names poi_target_information_item.
    missingId: {
      id = R.id.chevron_right;
      AppCompatImageView chevronRight =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (chevronRight == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageButton infoButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.poi_target_information_item;
      FrameLayout poiTargetInformationItem =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (poiTargetInformationItem == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the root itself must be a
      // LinearLayout for the cast to succeed.
      return new InformationItemBinding((LinearLayout) rootView, chevronRight, infoButton,
          poiTargetInformationItem, subtitle, title);
    }
    // The numeric id is turned into its resource name so the NullPointerException message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

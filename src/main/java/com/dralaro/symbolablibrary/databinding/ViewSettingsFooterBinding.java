/*
 * Binds the view_settings_footer layout. inflate loads the layout and hands its root to bind,
 * which requires a TextView with ID build_info and an ImageView with ID check_icon. bind throws,
 * naming the first of these it cannot find. The root is cast to LinearLayout, so binding a view of
 * another type fails with ClassCastException.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class ViewSettingsFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buildInfo;

  @NonNull
  public final ImageView checkIcon;

  private ViewSettingsFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView buildInfo,
      @NonNull ImageView checkIcon) {
    this.rootView = rootView;
    this.buildInfo = buildInfo;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching happens on the next line and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_settings_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingsFooterBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the ID being searched. If build_info is missing, check_icon is never looked up.
    missingId: {
      id = R.id.build_info;
      TextView buildInfo = ViewBindings.findChildViewById(rootView, id);
      if (buildInfo == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      return new ViewSettingsFooterBinding((LinearLayout) rootView, buildInfo, checkIcon);
    }
    // Converts the ID to its resource name so the exception message names the view rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a home-tab layout whose root is a RelativeLayout and exposes one image child, icon, as a
 * typed final field. inflate inflates the layout and passes the result to bind, and bind can also
 * wrap an existing tree. bind performs a single lookup and either returns the binding or throws an
 * error naming the missing ID.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class ViewHomeTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  private ViewHomeTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeTabBinding bind(@NonNull View rootView) {
    // Holds the only ID looked up here, so the failure message can name it.
    int id;
    missingId: {
      // This is a platform ID, not one from the library R, so the layout must declare it as
      // @android:id/icon. A missing one reports "android:id/icon".
      id = android.R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast after the icon is found, so a root that is not a RelativeLayout throws
      // ClassCastException only at this point.
      return new ViewHomeTabBinding((RelativeLayout) rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewHomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, and attaching is done below only on request, so a true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.view_home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

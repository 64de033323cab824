/*
 * Wraps a layout whose root is one TextView: inflate loads the layout and passes the root to bind,
 * which casts it and keeps it as the only view held. With no child lookups, both getters return
 * that same root.
 */
package com.dralaro.symbolablibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.symbolablibrary.R;

/** View binding for the {@code feature_text_view_2021} layout. */
public final class FeatureTextView2021Binding {
  @NonNull private final TextView rootView;

  private FeatureTextView2021Binding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureTextView2021Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureTextView2021Binding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens in the next step. So
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.feature_text_view_2021, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureTextView2021Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FeatureTextView2021Binding((TextView) rootView);
  }
}

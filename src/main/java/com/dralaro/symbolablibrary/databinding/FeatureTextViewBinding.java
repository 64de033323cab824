/*
 * Wraps a layout whose root is a single AppCompatTextView, loaded by inflate and handed to bind,
 * which casts and stores it. getRootView returns it with its own type and getRoot returns the same
 * object as a plain View.
 */
package com.dralaro.symbolablibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dralaro.symbolablibrary.R;

/** View binding for the {@code feature_text_view} layout. */
public final class FeatureTextViewBinding {
  @NonNull private final AppCompatTextView rootView;

  private FeatureTextViewBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public AppCompatTextView getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureTextViewBinding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feature_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureTextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException. A null root was already
    // rejected above with a NullPointerException naming rootView.
    return new FeatureTextViewBinding((AppCompatTextView) rootView);
  }
}

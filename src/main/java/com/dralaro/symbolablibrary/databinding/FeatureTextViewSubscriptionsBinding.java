/*
 * Binds a layout whose root is a single AppCompatTextView. inflate loads the layout, optionally
 * adds the root to parent, and passes it to bind, which checks it for null, casts it and wraps it.
 * No child views are looked up, so the root is the whole binding.
 */
package com.dralaro.symbolablibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.dralaro.symbolablibrary.R;

/** View binding for the {@code feature_text_view_subscriptions} layout. */
public final class FeatureTextViewSubscriptionsBinding {
  @NonNull private final AppCompatTextView rootView;

  private FeatureTextViewSubscriptionsBinding(@NonNull AppCompatTextView rootView) {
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
  public static FeatureTextViewSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params for the root, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureTextViewSubscriptionsBinding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feature_text_view_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureTextViewSubscriptionsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FeatureTextViewSubscriptionsBinding((AppCompatTextView) rootView);
  }
}

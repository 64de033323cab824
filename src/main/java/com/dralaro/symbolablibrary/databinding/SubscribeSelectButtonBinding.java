/*
 * Binds the root of a subscribe-button layout and exposes its two text views and its button as
 * typed final fields. inflate builds the layout and passes it to bind, and bind can also be used
 * on an existing view tree. bind returns a binding only when every child is found, and otherwise
 * throws an error naming the first ID that is missing.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class SubscribeSelectButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final Button buttonSelect;

  @NonNull
  public final TextView topText;

  private SubscribeSelectButtonBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bottomText, @NonNull Button buttonSelect, @NonNull TextView topText) {
    this.rootView = rootView;
    this.bottomText = bottomText;
    this.buttonSelect = buttonSelect;
    this.topText = topText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeSelectButtonBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the failure path can name the ID that was not found.
    int id;
    missingId: {
      id = R.id.bottom_text;
      TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.button_select;
      // This cast fails with ClassCastException if the view with this ID is not a Button, which is
      // a different error from a missing view.
      Button buttonSelect = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.id.top_text;
      TextView topText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout is rejected only here, after all three children have been
      // found.
      return new SubscribeSelectButtonBinding((FrameLayout) rootView, bottomText, buttonSelect,
          topText);
    }
    // Lookups run in the order bottom_text, button_select, top_text. If button_select and top_text
    // are both missing, the message names button_select.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SubscribeSelectButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeSelectButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. When attachToParent is true it is added
    // afterward, so a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.subscribe_select_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

/*
 * Binds a confirmation layout with a LinearLayout root and two required children, a Button and a
 * TextView. bind looks each up by id in order, and the first missing one breaks out of the labeled
 * block and is reported by resource name. Only when both are found is the root cast and the
 * binding built.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.symbolablibrary.R;

/** View binding for the {@code fragment_confirm} layout. */
public final class FragmentConfirmBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Button bApproved;

  @NonNull public final TextView tvText;

  private FragmentConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button bApproved,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.bApproved = bApproved;
    this.tvText = tvText;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; addView below attaches the
    // root when asked.
    View root = inflater.inflate(R.layout.fragment_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing id is reported.
    int id;
    missingId: {
      // If bApproved is missing, id stays R.id.bApproved and tvText is never looked up, so the
      // message names only bApproved.
      id = R.id.bApproved;
      Button bApproved = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bApproved == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new FragmentConfirmBinding((LinearLayout) rootView, bApproved, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

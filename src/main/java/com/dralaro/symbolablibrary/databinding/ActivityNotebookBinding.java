/*
 * Wraps the notebook layout, whose root FrameLayout is the only view exposed:
 * notebookFragmentContainer and getRoot() both return that same object. inflate builds the layout
 * and delegates to bind, which needs no child lookups and so cannot fail on a missing id.
 */
package com.dralaro.symbolablibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dralaro.symbolablibrary.R;

public final class ActivityNotebookBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout notebookFragmentContainer;

  private ActivityNotebookBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout notebookFragmentContainer) {
    this.rootView = rootView;
    this.notebookFragmentContainer = notebookFragmentContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotebookBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_notebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotebookBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts and yield a binding with null fields,
    // since casting null never throws.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout notebookFragmentContainer = (FrameLayout) rootView;
    return new ActivityNotebookBinding((FrameLayout) rootView, notebookFragmentContainer);
  }
}

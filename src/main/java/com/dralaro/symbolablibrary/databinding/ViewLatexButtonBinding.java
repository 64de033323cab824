/*
 * Gives typed handles to the views of the view_latex_button layout. The inflate methods load the
 * layout and pass its root to bind, which looks up four required children by ID and either builds
 * the binding or throws for the first one missing. The root must be a RelativeLayout, because bind
 * casts it to one. All fields are final and non-null once built, so callers reach the views
 * without repeated lookups.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;
import com.dralaro.symbolablibrary.ui.latex.LaTeXView;

public final class ViewLatexButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final LaTeXView buttonLatex;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final FrameLayout buttonWrapper;

  private ViewLatexButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout buttonContainer, @NonNull LaTeXView buttonLatex,
      @NonNull TextView buttonText, @NonNull FrameLayout buttonWrapper) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.buttonLatex = buttonLatex;
    this.buttonText = buttonText;
    this.buttonWrapper = buttonWrapper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLatexButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout params are not generated
    // by any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLatexButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the call returns the layout's own root rather than the parent, and
    // attaching is done below. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.view_latex_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLatexButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming exactly the
    // view that was missing. Lookups stop at the first missing view: if button_latex and
    // button_text are both absent, the error names button_latex.
    missingId: {
      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.button_latex;
      LaTeXView buttonLatex = ViewBindings.findChildViewById(rootView, id);
      if (buttonLatex == null) {
        break missingId;
      }

      id = R.id.button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.button_wrapper;
      FrameLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      // This is reached only when all four lookups succeed. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ViewLatexButtonBinding((RelativeLayout) rootView, buttonContainer, buttonLatex,
          buttonText, buttonWrapper);
    }
    // Turns the numeric ID into its resource name for the message; the failure surfaces as a
    // NullPointerException rather than a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

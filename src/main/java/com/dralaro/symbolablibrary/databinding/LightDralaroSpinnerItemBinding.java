/*
 * Binds a spinner item row: a LinearLayout root holding a FrameLayout, a down-arrow image and a
 * text view. The inflate overloads build the layout and pass its root to bind. bind finds each
 * child by id in field order, casts it and calls the private constructor. If a child is missing,
 * bind throws with that child's resource name.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * Binds light_dralaro_spinner_item: a LinearLayout root with three required views.
 */
public final class LightDralaroSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is declared as a FrameLayout, so the element under poi_target_cheatsheets in the
   * layout must be a FrameLayout or subclass for bind's cast to succeed.
   */
  @NonNull
  public final FrameLayout poiTargetCheatsheets;

  @NonNull
  public final AppCompatImageView spinnerDownArrow;

  @NonNull
  public final TextView spinnerTextId;

  private LightDralaroSpinnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout poiTargetCheatsheets, @NonNull AppCompatImageView spinnerDownArrow,
      @NonNull TextView spinnerTextId) {
    this.rootView = rootView;
    this.poiTargetCheatsheets = poiTargetCheatsheets;
    this.spinnerDownArrow = spinnerDownArrow;
    this.spinnerTextId = spinnerTextId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightDralaroSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are not turned into LayoutParams; the
    // caller is responsible for attaching the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightDralaroSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. attachToRoot false keeps the return value on the
    // layout's own root, which bind requires.
    View root = inflater.inflate(R.layout.light_dralaro_spinner_item, parent, false);
    // Attaching with a null parent fails at addView, so a true attachToParent needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightDralaroSpinnerItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every lookup sets id first, so a break reports the first absent view. If
    // poi_target_cheatsheets is missing, the block exits at once and neither spinner_down_arrow
    // nor spinner_text_id is checked.
    missingId: {
      id = R.id.poi_target_cheatsheets;
      FrameLayout poiTargetCheatsheets = (FrameLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (poiTargetCheatsheets == null) {
        break missingId;
      }

      id = R.id.spinner_down_arrow;
      AppCompatImageView spinnerDownArrow =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerDownArrow == null) {
        break missingId;
      }

      id = R.id.spinner_text_id;
      TextView spinnerTextId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextId == null) {
        break missingId;
      }

      // Reached only after the three lookups succeed; the cast to LinearLayout fails if the
      // layout's root element is another class.
      return new LightDralaroSpinnerItemBinding((LinearLayout) rootView, poiTargetCheatsheets,
          spinnerDownArrow, spinnerTextId);
    }
    // The numeric id is converted to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

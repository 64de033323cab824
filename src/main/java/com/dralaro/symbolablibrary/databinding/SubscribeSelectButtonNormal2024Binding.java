/*
 * Binds a subscription-option layout whose root is a LinearLayout and exposes nine typed final
 * fields: eight children looked up by ID, plus the root itself as main. inflate inflates the
 * layout and passes the result to bind, and bind can also wrap an existing tree. bind looks up the
 * children in a fixed order and stops at the first one that is missing. main is taken from the
 * root directly, without a lookup, so the root's own ID is never checked.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class SubscribeSelectButtonNormal2024Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bestValueRibbon;

  @NonNull
  public final TextView bestValueText;

  @NonNull
  public final AppCompatTextView durationText;

  /**
   * The same object as rootView, so main and getRoot() always return the same view.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final LinearLayout periodLayout;

  @NonNull
  public final TextView pricePerMonthText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LinearLayout priceTextLayout;

  @NonNull
  public final TextView savingsPercentage;

  private SubscribeSelectButtonNormal2024Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bestValueRibbon, @NonNull TextView bestValueText,
      @NonNull AppCompatTextView durationText, @NonNull LinearLayout main,
      @NonNull LinearLayout periodLayout, @NonNull TextView pricePerMonthText,
      @NonNull TextView priceText, @NonNull LinearLayout priceTextLayout,
      @NonNull TextView savingsPercentage) {
    this.rootView = rootView;
    this.bestValueRibbon = bestValueRibbon;
    this.bestValueText = bestValueText;
    this.durationText = durationText;
    this.main = main;
    this.periodLayout = periodLayout;
    this.pricePerMonthText = pricePerMonthText;
    this.priceText = priceText;
    this.priceTextLayout = priceTextLayout;
    this.savingsPercentage = savingsPercentage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024Binding bind(@NonNull View rootView) {
    // Holds the most recently attempted ID, which is the one named in the exception when a lookup
    // fails.
    int id;
    missingId: {
      id = R.id.best_value_ribbon;
      LinearLayout bestValueRibbon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bestValueRibbon == null) {
        break missingId;
      }

      id = R.id.best_value_text;
      TextView bestValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bestValueText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      // This lookup must yield an AppCompatTextView specifically; a plain TextView with this ID
      // throws ClassCastException here.
      AppCompatTextView durationText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // No lookup is made and no break can follow, so id still holds duration_text here without
      // affecting the error path. If the root is not a LinearLayout, ClassCastException is thrown
      // at this point, before the remaining children are checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.period_layout;
      LinearLayout periodLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (periodLayout == null) {
        break missingId;
      }

      id = R.id.price_per_month_text;
      TextView pricePerMonthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pricePerMonthText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.price_text_layout;
      LinearLayout priceTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (priceTextLayout == null) {
        break missingId;
      }

      id = R.id.savings_percentage;
      TextView savingsPercentage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (savingsPercentage == null) {
        break missingId;
      }

      // This cast repeats the one made for main and produces the same object.
      return new SubscribeSelectButtonNormal2024Binding((LinearLayout) rootView, bestValueRibbon,
          bestValueText, durationText, main, periodLayout, pricePerMonthText, priceText,
          priceTextLayout, savingsPercentage);
    }
    // Reached only by a break. Because the checks stop at the first failure, if both price_text
    // and savings_percentage are absent, only price_text is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and attaching is done by hand below, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.subscribe_select_button_normal_2024, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

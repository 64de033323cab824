/*
 * Binds a variant subscription-option layout whose root is a LinearLayout and exposes thirteen
 * typed final fields: twelve children found by ID, plus the root as main. inflate inflates the
 * layout and hands it to bind, and bind can also wrap a tree the caller already holds. bind checks
 * the children in a fixed order, and the private constructor runs only when every child is
 * present. This class shares several field names and IDs with the other 2024 binding, but the two
 * read different layouts and keep no common state.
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

/**
 * A successful bind guarantees every field is set, so callers need no null checks on these views.
 */
public final class SubscribeSelectButtonNormal2024CBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bestValueRibbon;

  @NonNull
  public final TextView bestValueText;

  @NonNull
  public final AppCompatTextView durationText;

  /**
   * Refers to the same view as rootView, so main and getRoot() return one object.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView perMonth;

  @NonNull
  public final LinearLayout periodLayout;

  @NonNull
  public final LinearLayout priceCenterLayout;

  @NonNull
  public final TextView pricePerMonth1;

  @NonNull
  public final LinearLayout pricePerMonthLayout;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final LinearLayout priceTextLayout;

  @NonNull
  public final TextView savingsPercentage;

  @NonNull
  public final TextView savingsPercentage1;

  private SubscribeSelectButtonNormal2024CBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bestValueRibbon, @NonNull TextView bestValueText,
      @NonNull AppCompatTextView durationText, @NonNull LinearLayout main,
      @NonNull TextView perMonth, @NonNull LinearLayout periodLayout,
      @NonNull LinearLayout priceCenterLayout, @NonNull TextView pricePerMonth1,
      @NonNull LinearLayout pricePerMonthLayout, @NonNull TextView priceText,
      @NonNull LinearLayout priceTextLayout, @NonNull TextView savingsPercentage,
      @NonNull TextView savingsPercentage1) {
    this.rootView = rootView;
    this.bestValueRibbon = bestValueRibbon;
    this.bestValueText = bestValueText;
    this.durationText = durationText;
    this.main = main;
    this.perMonth = perMonth;
    this.periodLayout = periodLayout;
    this.priceCenterLayout = priceCenterLayout;
    this.pricePerMonth1 = pricePerMonth1;
    this.pricePerMonthLayout = pricePerMonthLayout;
    this.priceText = priceText;
    this.priceTextLayout = priceTextLayout;
    this.savingsPercentage = savingsPercentage;
    this.savingsPercentage1 = savingsPercentage1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024CBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched for, so that a break leaves the name of the missing view
    // available for the message.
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
      // The view with this ID must be an AppCompatTextView; any other class throws
      // ClassCastException here rather than the missing-view error.
      AppCompatTextView durationText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The root is used as main without a lookup, so no break can follow and id still holds
      // duration_text, which is harmless. A root that is not a LinearLayout throws
      // ClassCastException here, before per_month and the later IDs are checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.per_month;
      TextView perMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (perMonth == null) {
        break missingId;
      }

      id = R.id.period_layout;
      LinearLayout periodLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (periodLayout == null) {
        break missingId;
      }

      id = R.id.price_center_layout;
      LinearLayout priceCenterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (priceCenterLayout == null) {
        break missingId;
      }

      id = R.id.price_per_month1;
      TextView pricePerMonth1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pricePerMonth1 == null) {
        break missingId;
      }

      id = R.id.price_per_month_layout;
      LinearLayout pricePerMonthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pricePerMonthLayout == null) {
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

      // Both savings_percentage and savings_percentage1 are required, and either one being absent
      // stops the bind.
      id = R.id.savings_percentage1;
      TextView savingsPercentage1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (savingsPercentage1 == null) {
        break missingId;
      }

      // The root is cast a second time here and yields the same object as main.
      return new SubscribeSelectButtonNormal2024CBinding((LinearLayout) rootView, bestValueRibbon,
          bestValueText, durationText, main, perMonth, periodLayout, priceCenterLayout,
          pricePerMonth1, pricePerMonthLayout, priceText, priceTextLayout, savingsPercentage,
          savingsPercentage1);
    }
    // Lookups run through twelve IDs, from best_value_ribbon to savings_percentage1, and only the
    // first missing one is reported. For example, if per_month and price_text are both absent, the
    // message names per_month, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024CBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no layout params from a container and leaves it
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscribeSelectButtonNormal2024CBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done separately below, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.subscribe_select_button_normal_2024_c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

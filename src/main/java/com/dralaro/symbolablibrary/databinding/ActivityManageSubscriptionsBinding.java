/*
 * Binds the activity_manage_subscriptions layout, whose root is a LinearLayout, to typed
 * references for its widgets. The inflate overloads build the tree and pass its root to bind. bind
 * resolves each required id beneath the root, casts it, and constructs the binding only when all
 * are present; the final fields then point into that tree, and getRoot returns the root bind was
 * given.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * Created only through bind, since the constructor is private; the root is reachable only through
 * getRoot, as no public field refers to it.
 */
public final class ActivityManageSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activeThrough;

  @NonNull
  public final TextView activeThroughLabel;

  @NonNull
  public final TextView associatedUserField;

  @NonNull
  public final TextView associatedUsers;

  @NonNull
  public final TextView billingDate;

  @NonNull
  public final TextView billingDateLabel;

  @NonNull
  public final AppCompatImageView btnBack;

  /**
   * Typed as FrameLayout to match the cast in bind; the field and that cast have to change
   * together.
   */
  @NonNull
  public final FrameLayout header;

  @NonNull
  public final Button manageSubscription;

  @NonNull
  public final TextView nextBillingDate;

  @NonNull
  public final TextView nextBillingDateLabel;

  @NonNull
  public final TextView subscriptionDescription;

  @NonNull
  public final TextView subscriptionMessage;

  @NonNull
  public final Button unsubscribePaypal;

  /**
   * Stores the references bind resolved and checks nothing itself; the argument order must match
   * the call at the end of bind, with the root first.
   */
  private ActivityManageSubscriptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activeThrough, @NonNull TextView activeThroughLabel,
      @NonNull TextView associatedUserField, @NonNull TextView associatedUsers,
      @NonNull TextView billingDate, @NonNull TextView billingDateLabel,
      @NonNull AppCompatImageView btnBack, @NonNull FrameLayout header,
      @NonNull Button manageSubscription, @NonNull TextView nextBillingDate,
      @NonNull TextView nextBillingDateLabel, @NonNull TextView subscriptionDescription,
      @NonNull TextView subscriptionMessage, @NonNull Button unsubscribePaypal) {
    this.rootView = rootView;
    this.activeThrough = activeThrough;
    this.activeThroughLabel = activeThroughLabel;
    this.associatedUserField = associatedUserField;
    this.associatedUsers = associatedUsers;
    this.billingDate = billingDate;
    this.billingDateLabel = billingDateLabel;
    this.btnBack = btnBack;
    this.header = header;
    this.manageSubscription = manageSubscription;
    this.nextBillingDate = nextBillingDate;
    this.nextBillingDateLabel = nextBillingDateLabel;
    this.subscriptionDescription = subscriptionDescription;
    this.subscriptionMessage = subscriptionMessage;
    this.unsubscribePaypal = unsubscribePaypal;
  }

  /**
   * Returns the LinearLayout given to bind, so callers need no cast to use it as one.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies LayoutParams, because inflation never attaches; the root is attached
   * with addView when attachToParent is true, which then requires a non-null parent. If bind then
   * throws, the root stays attached.
   */
  @NonNull
  public static ActivityManageSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_manage_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, but that cast happens only at construction, after all 14
   * lookups succeed. So a tree with every id but a different root type fails with
   * ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static ActivityManageSubscriptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its id is reported.
    int id;
    // id is set before each lookup so a break leaves it naming the failed one. Example: if the
    // seven ids before header resolve but header does not, id equals R.id.header, and
    // manage_subscription and the later ids are never checked.
    missingId: {
      id = R.id.active_through;
      TextView activeThrough = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (activeThrough == null) {
        break missingId;
      }

      id = R.id.active_through_label;
      TextView activeThroughLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (activeThroughLabel == null) {
        break missingId;
      }

      id = R.id.associated_user_field;
      TextView associatedUserField = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (associatedUserField == null) {
        break missingId;
      }

      id = R.id.associated_users;
      TextView associatedUsers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (associatedUsers == null) {
        break missingId;
      }

      id = R.id.billing_date;
      TextView billingDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billingDate == null) {
        break missingId;
      }

      id = R.id.billing_date_label;
      TextView billingDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (billingDateLabel == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.manage_subscription;
      Button manageSubscription = (Button) ViewBindings.findChildViewById(rootView, id);
      if (manageSubscription == null) {
        break missingId;
      }

      id = R.id.next_billing_date;
      TextView nextBillingDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextBillingDate == null) {
        break missingId;
      }

      id = R.id.next_billing_date_label;
      TextView nextBillingDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextBillingDateLabel == null) {
        break missingId;
      }

      id = R.id.subscription_description;
      TextView subscriptionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescription == null) {
        break missingId;
      }

      id = R.id.subscription_message;
      TextView subscriptionMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionMessage == null) {
        break missingId;
      }

      id = R.id.unsubscribe_paypal;
      Button unsubscribePaypal = (Button) ViewBindings.findChildViewById(rootView, id);
      if (unsubscribePaypal == null) {
        break missingId;
      }

      return new ActivityManageSubscriptionsBinding((LinearLayout) rootView, activeThrough,
          activeThroughLabel, associatedUserField, associatedUsers, billingDate, billingDateLabel,
          btnBack, header, manageSubscription, nextBillingDate, nextBillingDateLabel,
          subscriptionDescription, subscriptionMessage, unsubscribePaypal);
    }
    // Reached only through a break; turning the integer id into its resource name makes the
    // message identify the id, for example one ending in id/header in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

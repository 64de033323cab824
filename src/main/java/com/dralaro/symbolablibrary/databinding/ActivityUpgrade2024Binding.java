/*
 * Binds the views of the activity_upgrade_2024 layout to typed final fields, so callers can reach
 * each view without their own id lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or passes an already inflated root straight to
 * bind. bind looks up every required id beneath the root in a fixed order and casts each result to
 * its field type. Only when all lookups succeed does it build the instance through the private
 * constructor. The first id that cannot be found stops the lookups and is named in a
 * NullPointerException, so a partly bound instance never exists.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityUpgrade2024Binding {
  /**
   * The root view that bind received, cast to FrameLayout; it stays private and is exposed only
   * through getRoot and getRootLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind calls the
   * constructor only after each lookup returned a view.
   */
  @NonNull
  public final LinearLayout accessFromAnyDevice;

  @NonNull
  public final LinearLayout aiHelp;

  @NonNull
  public final TextView alreadySubscribed;

  /**
   * Held as a plain View, so bind stores whatever view carries arc_view without a cast, whatever
   * its class.
   */
  @NonNull
  public final View arcView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnBack3;

  @NonNull
  public final TextView choosePlan;

  @NonNull
  public final LinearLayout featureListBox;

  @NonNull
  public final LinearLayout fullAccess;

  @NonNull
  public final LinearLayout immediateFeedback;

  @NonNull
  public final LinearLayout interactiveHints;

  /**
   * Typed FrameLayout, so the view under loading_spinner must be a FrameLayout or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout loadingSpinner;

  @NonNull
  public final TextView newTerms;

  @NonNull
  public final TextView noticeLineOne;

  @NonNull
  public final TextView noticeLineTwo;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final LinearLayout personalizedPracticeProblems;

  @NonNull
  public final LinearLayout practiceProblems;

  @NonNull
  public final TextView priceCodeNotification;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final LinearLayout quizzes;

  @NonNull
  public final LinearLayout scrollViewContainer;

  @NonNull
  public final FrameLayout selectionBox;

  @NonNull
  public final FrameLayout selectionBoxWrapper;

  @NonNull
  public final ImageView selectionImage;

  @NonNull
  public final TextView signIn;

  /**
   * bind casts the found view to Button, so a view of another type under subscribe throws
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final Button subscribe;

  @NonNull
  public final LinearLayout dralaroLogoRed;

  @NonNull
  public final LinearLayout termsAndPolicy;

  @NonNull
  public final TextView termsConditions;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout unlimitedPractice;

  /**
   * Private so that instances come only from bind, which has already checked every argument. Many
   * parameters share a type, so a swapped argument in bind's call would still compile; the call
   * must keep this exact order.
   */
  private ActivityUpgrade2024Binding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accessFromAnyDevice, @NonNull LinearLayout aiHelp,
      @NonNull TextView alreadySubscribed, @NonNull View arcView,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnBack3,
      @NonNull TextView choosePlan, @NonNull LinearLayout featureListBox,
      @NonNull LinearLayout fullAccess, @NonNull LinearLayout immediateFeedback,
      @NonNull LinearLayout interactiveHints, @NonNull FrameLayout loadingSpinner,
      @NonNull TextView newTerms, @NonNull TextView noticeLineOne, @NonNull TextView noticeLineTwo,
      @NonNull LinearLayout permissionLayout, @NonNull LinearLayout personalizedPracticeProblems,
      @NonNull LinearLayout practiceProblems, @NonNull TextView priceCodeNotification,
      @NonNull TextView privacyPolicy, @NonNull LinearLayout quizzes,
      @NonNull LinearLayout scrollViewContainer, @NonNull FrameLayout selectionBox,
      @NonNull FrameLayout selectionBoxWrapper, @NonNull ImageView selectionImage,
      @NonNull TextView signIn, @NonNull Button subscribe, @NonNull LinearLayout dralaroLogoRed,
      @NonNull LinearLayout termsAndPolicy, @NonNull TextView termsConditions,
      @NonNull LinearLayout topLayout, @NonNull LinearLayout unlimitedPractice) {
    this.rootView = rootView;
    this.accessFromAnyDevice = accessFromAnyDevice;
    this.aiHelp = aiHelp;
    this.alreadySubscribed = alreadySubscribed;
    this.arcView = arcView;
    this.btnBack = btnBack;
    this.btnBack3 = btnBack3;
    this.choosePlan = choosePlan;
    this.featureListBox = featureListBox;
    this.fullAccess = fullAccess;
    this.immediateFeedback = immediateFeedback;
    this.interactiveHints = interactiveHints;
    this.loadingSpinner = loadingSpinner;
    this.newTerms = newTerms;
    this.noticeLineOne = noticeLineOne;
    this.noticeLineTwo = noticeLineTwo;
    this.permissionLayout = permissionLayout;
    this.personalizedPracticeProblems = personalizedPracticeProblems;
    this.practiceProblems = practiceProblems;
    this.priceCodeNotification = priceCodeNotification;
    this.privacyPolicy = privacyPolicy;
    this.quizzes = quizzes;
    this.scrollViewContainer = scrollViewContainer;
    this.selectionBox = selectionBox;
    this.selectionBoxWrapper = selectionBoxWrapper;
    this.selectionImage = selectionImage;
    this.signIn = signIn;
    this.subscribe = subscribe;
    this.dralaroLogoRed = dralaroLogoRed;
    this.termsAndPolicy = termsAndPolicy;
    this.termsConditions = termsConditions;
    this.topLayout = topLayout;
    this.unlimitedPractice = unlimitedPractice;
  }

  /**
   * Returns the same object as getRootLayout, typed as View for callers that only need a generic
   * root.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Typed accessor for the root; the FrameLayout cast already happened in bind, so nothing is
   * checked here.
   */
  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgrade2024Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater while still giving it the parent lets the parent build the
   * root's LayoutParams without attaching it. The inflater then returns the layout's own root,
   * which bind needs. Attachment is done afterwards with addView, so a true attachToParent with a
   * null parent throws NullPointerException there.
   */
  @NonNull
  public static ActivityUpgrade2024Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upgrade_2024, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the views beneath rootView for one id and casts the result. A null result
   * casts without error and is caught by the check that follows. A view of the wrong type throws
   * ClassCastException at its cast.
   */
  @NonNull
  public static ActivityUpgrade2024Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id is assigned before each lookup, so when a break leaves this block it still names the view
    // that was not found. Example: if access_from_any_device and ai_help are found but
    // already_subscribed is not, id equals R.id.already_subscribed at the break, and none of the
    // lookups after it run.
    missingId: {
      id = R.id.access_from_any_device;
      LinearLayout accessFromAnyDevice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (accessFromAnyDevice == null) {
        break missingId;
      }

      id = R.id.ai_help;
      LinearLayout aiHelp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiHelp == null) {
        break missingId;
      }

      id = R.id.already_subscribed;
      TextView alreadySubscribed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (alreadySubscribed == null) {
        break missingId;
      }

      id = R.id.arc_view;
      // No cast here because arcView is stored as View.
      View arcView = ViewBindings.findChildViewById(rootView, id);
      if (arcView == null) {
        break missingId;
      }

      id = R.id.btnBack;
      // The cast runs before the null check. A missing view therefore reaches the check as null,
      // while a view that is not an AppCompatImageView throws ClassCastException on this line.
      AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBack3;
      AppCompatImageView btnBack3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack3 == null) {
        break missingId;
      }

      id = R.id.choose_plan;
      TextView choosePlan = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (choosePlan == null) {
        break missingId;
      }

      id = R.id.feature_list_box;
      LinearLayout featureListBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (featureListBox == null) {
        break missingId;
      }

      id = R.id.full_access;
      LinearLayout fullAccess = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullAccess == null) {
        break missingId;
      }

      id = R.id.immediate_feedback;
      LinearLayout immediateFeedback = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (immediateFeedback == null) {
        break missingId;
      }

      id = R.id.interactive_hints;
      LinearLayout interactiveHints = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (interactiveHints == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      FrameLayout loadingSpinner = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.new_terms;
      TextView newTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newTerms == null) {
        break missingId;
      }

      id = R.id.notice_line_one;
      TextView noticeLineOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeLineOne == null) {
        break missingId;
      }

      id = R.id.notice_line_two;
      TextView noticeLineTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeLineTwo == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      LinearLayout permissionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.personalized_practice_problems;
      LinearLayout personalizedPracticeProblems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (personalizedPracticeProblems == null) {
        break missingId;
      }

      id = R.id.practice_problems;
      LinearLayout practiceProblems = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (practiceProblems == null) {
        break missingId;
      }

      id = R.id.price_code_notification;
      TextView priceCodeNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceCodeNotification == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.quizzes;
      LinearLayout quizzes = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (quizzes == null) {
        break missingId;
      }

      id = R.id.scroll_view_container;
      LinearLayout scrollViewContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      id = R.id.selection_box;
      FrameLayout selectionBox = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectionBox == null) {
        break missingId;
      }

      id = R.id.selection_box_wrapper;
      FrameLayout selectionBoxWrapper = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectionBoxWrapper == null) {
        break missingId;
      }

      id = R.id.selection_image;
      ImageView selectionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectionImage == null) {
        break missingId;
      }

      id = R.id.sign_in;
      TextView signIn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.subscribe;
      Button subscribe = (Button) ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      id = R.id.dralaro_logo_red;
      LinearLayout dralaroLogoRed = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (dralaroLogoRed == null) {
        break missingId;
      }

      id = R.id.terms_and_policy;
      LinearLayout termsAndPolicy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicy == null) {
        break missingId;
      }

      id = R.id.terms_conditions;
      TextView termsConditions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsConditions == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.unlimited_practice;
      LinearLayout unlimitedPractice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (unlimitedPractice == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root itself must be a FrameLayout
      // for this cast. A root of another type throws ClassCastException here, after all child
      // lookups have already succeeded.
      return new ActivityUpgrade2024Binding((FrameLayout) rootView, accessFromAnyDevice, aiHelp,
          alreadySubscribed, arcView, btnBack, btnBack3, choosePlan, featureListBox, fullAccess,
          immediateFeedback, interactiveHints, loadingSpinner, newTerms, noticeLineOne,
          noticeLineTwo, permissionLayout, personalizedPracticeProblems, practiceProblems,
          priceCodeNotification, privacyPolicy, quizzes, scrollViewContainer, selectionBox,
          selectionBoxWrapper, selectionImage, signIn, subscribe, dralaroLogoRed, termsAndPolicy,
          termsConditions, topLayout, unlimitedPractice);
    }
    // Reached only through a break, so id holds the id of the first view that was absent.
    // getResourceName turns it into its package:type/entry name; if ai_help was missing, the name
    // ends in id/ai_help.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. Any later views that are also absent are never
    // looked up, so they do not appear in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

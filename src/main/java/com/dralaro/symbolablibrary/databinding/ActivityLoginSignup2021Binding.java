/*
 * Binds the activity_login_signup_2021 layout to typed view references, so callers reach its
 * widgets without their own findViewById calls and casts. Either inflate overload builds the view
 * tree and passes its root to bind. bind looks up every required child by id, casts it to its
 * declared widget type and hands them all to the private constructor; bind can also be called
 * directly on a tree inflated elsewhere. Every field is final and set once, and getRoot returns
 * the same root that bind received. A layout lacking any required id makes bind throw instead of
 * returning a partly filled binding.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * each public field then points at a view inside the tree under getRoot.
 */
public final class ActivityLoginSignup2021Binding implements ViewBinding {
  /**
   * Root passed to bind, cast to FrameLayout; getRoot returns it. It is the same object as the
   * public rootView field, because bind supplies the one root for both constructor arguments.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatImageView btnBack2;

  @NonNull
  public final AppCompatButton continueWithEmail;

  @NonNull
  public final AppCompatButton continueWithFacebook;

  @NonNull
  public final AppCompatButton continueWithGoogle;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final EditText firstnameEt;

  @NonNull
  public final TextView firstnameTv;

  @NonNull
  public final TextView fullTosText;

  @NonNull
  public final EditText lastnameEt;

  @NonNull
  public final TextView lastnameTv;

  @NonNull
  public final TextView login1Tv;

  @NonNull
  public final TextView login1Tv2;

  @NonNull
  public final TextView login2Tv;

  @NonNull
  public final LinearLayout loginBottomLayout;

  @NonNull
  public final EditText loginEmailEt;

  @NonNull
  public final LinearLayout loginOptionsContainer;

  @NonNull
  public final LinearLayout loginPassLayout;

  @NonNull
  public final Button loginResetBtn;

  @NonNull
  public final Button loginSwitchBtn;

  @NonNull
  public final Button loginSwitchBtn2;

  @NonNull
  public final ScrollView loginWithEmailContainer;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView mainTitle2;

  @NonNull
  public final TextView mainTitleDralaro;

  @NonNull
  public final TextView mainTitleDralaro2;

  @NonNull
  public final AppCompatButton officeLoginBtn;

  @NonNull
  public final LinearLayout oldTermsConditions;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final TextView passwordTv;

  @NonNull
  public final LinearLayout perksContainer;

  @NonNull
  public final TextView privacyPolicy;

  /**
   * Typed as FrameLayout, not a progress widget, because bind casts the view with id progress_bar
   * to FrameLayout; changing that widget in the layout means changing this field and that cast
   * together.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final Button resetBtn;

  /**
   * Holds the root itself rather than a child: bind fills it from the cast of its own argument,
   * not from a lookup, so it is never a separate view from rootView_.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout signInBox;

  @NonNull
  public final TextView signInWithEmailTitle;

  @NonNull
  public final LinearLayout signupFeatureListBox;

  @NonNull
  public final TextView termsConditions;

  /**
   * Only stores references; all lookup, casting and null checking happen in bind, its sole caller.
   * The argument order must match the call at the end of bind exactly, with the root first and
   * rootView between resetBtn and signInBox.
   */
  private ActivityLoginSignup2021Binding(@NonNull FrameLayout rootView_,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatImageView btnBack2,
      @NonNull AppCompatButton continueWithEmail, @NonNull AppCompatButton continueWithFacebook,
      @NonNull AppCompatButton continueWithGoogle, @NonNull TextView emailTv,
      @NonNull EditText firstnameEt, @NonNull TextView firstnameTv, @NonNull TextView fullTosText,
      @NonNull EditText lastnameEt, @NonNull TextView lastnameTv, @NonNull TextView login1Tv,
      @NonNull TextView login1Tv2, @NonNull TextView login2Tv,
      @NonNull LinearLayout loginBottomLayout, @NonNull EditText loginEmailEt,
      @NonNull LinearLayout loginOptionsContainer, @NonNull LinearLayout loginPassLayout,
      @NonNull Button loginResetBtn, @NonNull Button loginSwitchBtn, @NonNull Button loginSwitchBtn2,
      @NonNull ScrollView loginWithEmailContainer, @NonNull TextView mainTitle,
      @NonNull TextView mainTitle2, @NonNull TextView mainTitleDralaro,
      @NonNull TextView mainTitleDralaro2, @NonNull AppCompatButton officeLoginBtn,
      @NonNull LinearLayout oldTermsConditions, @NonNull EditText passwordEt,
      @NonNull TextView passwordTv, @NonNull LinearLayout perksContainer,
      @NonNull TextView privacyPolicy, @NonNull FrameLayout progressBar, @NonNull Button resetBtn,
      @NonNull FrameLayout rootView, @NonNull LinearLayout signInBox,
      @NonNull TextView signInWithEmailTitle, @NonNull LinearLayout signupFeatureListBox,
      @NonNull TextView termsConditions) {
    this.rootView_ = rootView_;
    this.btnBack = btnBack;
    this.btnBack2 = btnBack2;
    this.continueWithEmail = continueWithEmail;
    this.continueWithFacebook = continueWithFacebook;
    this.continueWithGoogle = continueWithGoogle;
    this.emailTv = emailTv;
    this.firstnameEt = firstnameEt;
    this.firstnameTv = firstnameTv;
    this.fullTosText = fullTosText;
    this.lastnameEt = lastnameEt;
    this.lastnameTv = lastnameTv;
    this.login1Tv = login1Tv;
    this.login1Tv2 = login1Tv2;
    this.login2Tv = login2Tv;
    this.loginBottomLayout = loginBottomLayout;
    this.loginEmailEt = loginEmailEt;
    this.loginOptionsContainer = loginOptionsContainer;
    this.loginPassLayout = loginPassLayout;
    this.loginResetBtn = loginResetBtn;
    this.loginSwitchBtn = loginSwitchBtn;
    this.loginSwitchBtn2 = loginSwitchBtn2;
    this.loginWithEmailContainer = loginWithEmailContainer;
    this.mainTitle = mainTitle;
    this.mainTitle2 = mainTitle2;
    this.mainTitleDralaro = mainTitleDralaro;
    this.mainTitleDralaro2 = mainTitleDralaro2;
    this.officeLoginBtn = officeLoginBtn;
    this.oldTermsConditions = oldTermsConditions;
    this.passwordEt = passwordEt;
    this.passwordTv = passwordTv;
    this.perksContainer = perksContainer;
    this.privacyPolicy = privacyPolicy;
    this.progressBar = progressBar;
    this.resetBtn = resetBtn;
    this.rootView = rootView;
    this.signInBox = signInBox;
    this.signInWithEmailTitle = signInWithEmailTitle;
    this.signupFeatureListBox = signupFeatureListBox;
    this.termsConditions = termsConditions;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use the root as a
   * FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent and without attaching; with a null parent the root's layout_
   * attributes yield no LayoutParams, which matters only once the root is added to a container.
   */
  @NonNull
  public static ActivityLoginSignup2021Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attachToRoot false, so it only supplies LayoutParams
   * for the root; attaching is done separately with addView. attachToParent true therefore needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityLoginSignup2021Binding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_signup_2021, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if it throws for a missing id the root has already been added
    // to parent.
    return bind(root);
  }

  /**
   * The root must be a FrameLayout and each id must resolve below it to a view of the declared
   * type. A wrong type fails with ClassCastException at the cast; a missing id fails with the
   * NullPointerException at the end.
   */
  @NonNull
  public static ActivityLoginSignup2021Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its id is reported.
    int id;
    // id is reassigned before each lookup, so when the block is left early it still holds the id
    // that failed. Example: if btnBack and btnBack2 resolve but continue_with_email does not, id
    // equals R.id.continue_with_email at the break, that name goes into the message, and the later
    // ids are never checked.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing has that id, which is what each null check relies on.
      AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBack2;
      AppCompatImageView btnBack2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack2 == null) {
        break missingId;
      }

      id = R.id.continue_with_email;
      AppCompatButton continueWithEmail = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (continueWithEmail == null) {
        break missingId;
      }

      id = R.id.continue_with_facebook;
      AppCompatButton continueWithFacebook = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (continueWithFacebook == null) {
        break missingId;
      }

      id = R.id.continue_with_google;
      AppCompatButton continueWithGoogle = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogle == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      id = R.id.firstname_et;
      EditText firstnameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (firstnameEt == null) {
        break missingId;
      }

      id = R.id.firstname_tv;
      TextView firstnameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstnameTv == null) {
        break missingId;
      }

      id = R.id.full_tos_text;
      TextView fullTosText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullTosText == null) {
        break missingId;
      }

      id = R.id.lastname_et;
      EditText lastnameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (lastnameEt == null) {
        break missingId;
      }

      id = R.id.lastname_tv;
      TextView lastnameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastnameTv == null) {
        break missingId;
      }

      id = R.id.login_1_tv;
      TextView login1Tv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (login1Tv == null) {
        break missingId;
      }

      id = R.id.login_1_tv2;
      TextView login1Tv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (login1Tv2 == null) {
        break missingId;
      }

      id = R.id.login_2_tv;
      TextView login2Tv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (login2Tv == null) {
        break missingId;
      }

      id = R.id.login_bottom_layout;
      LinearLayout loginBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginBottomLayout == null) {
        break missingId;
      }

      id = R.id.login_email_et;
      EditText loginEmailEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (loginEmailEt == null) {
        break missingId;
      }

      id = R.id.login_options_container;
      LinearLayout loginOptionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginOptionsContainer == null) {
        break missingId;
      }

      id = R.id.login_pass_layout;
      LinearLayout loginPassLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginPassLayout == null) {
        break missingId;
      }

      id = R.id.login_reset_btn;
      Button loginResetBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginResetBtn == null) {
        break missingId;
      }

      id = R.id.login_switch_btn;
      Button loginSwitchBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchBtn == null) {
        break missingId;
      }

      id = R.id.login_switch_btn2;
      Button loginSwitchBtn2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginSwitchBtn2 == null) {
        break missingId;
      }

      id = R.id.login_with_email_container;
      ScrollView loginWithEmailContainer = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (loginWithEmailContainer == null) {
        break missingId;
      }

      id = R.id.main_title;
      TextView mainTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.main_title2;
      TextView mainTitle2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitle2 == null) {
        break missingId;
      }

      id = R.id.main_title_dralaro;
      TextView mainTitleDralaro = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleDralaro == null) {
        break missingId;
      }

      id = R.id.main_title_dralaro2;
      TextView mainTitleDralaro2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleDralaro2 == null) {
        break missingId;
      }

      id = R.id.office_login_btn;
      AppCompatButton officeLoginBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (officeLoginBtn == null) {
        break missingId;
      }

      id = R.id.old_terms_conditions;
      LinearLayout oldTermsConditions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (oldTermsConditions == null) {
        break missingId;
      }

      id = R.id.password_et;
      EditText passwordEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.password_tv;
      TextView passwordTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordTv == null) {
        break missingId;
      }

      id = R.id.perks_container;
      LinearLayout perksContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (perksContainer == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The cast here must agree with the progressBar field type; a layout that gives progress_bar
      // another widget type fails at this line with ClassCastException.
      FrameLayout progressBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      Button resetBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      // The root is cast between the reset_btn and sign_in_box lookups, so a root that is not a
      // FrameLayout fails with ClassCastException only after the first 34 lookups succeed. This
      // local becomes the public rootView field.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.sign_in_box;
      LinearLayout signInBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (signInBox == null) {
        break missingId;
      }

      id = R.id.sign_in_with_email_title;
      TextView signInWithEmailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signInWithEmailTitle == null) {
        break missingId;
      }

      id = R.id.signup_feature_list_box;
      LinearLayout signupFeatureListBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (signupFeatureListBox == null) {
        break missingId;
      }

      id = R.id.terms_conditions;
      TextView termsConditions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsConditions == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null as the annotations
      // require. The root is cast again here for the private rootView_ field, which therefore
      // holds the same object as rootView.
      return new ActivityLoginSignup2021Binding((FrameLayout) rootView, btnBack, btnBack2,
          continueWithEmail, continueWithFacebook, continueWithGoogle, emailTv, firstnameEt,
          firstnameTv, fullTosText, lastnameEt, lastnameTv, login1Tv, login1Tv2, login2Tv,
          loginBottomLayout, loginEmailEt, loginOptionsContainer, loginPassLayout, loginResetBtn,
          loginSwitchBtn, loginSwitchBtn2, loginWithEmailContainer, mainTitle, mainTitle2,
          mainTitleDralaro, mainTitleDralaro2, officeLoginBtn, oldTermsConditions, passwordEt,
          passwordTv, perksContainer, privacyPolicy, progressBar, resetBtn, rootView_, signInBox,
          signInWithEmailTitle, signupFeatureListBox, termsConditions);
    }
    // Reached only through a break, since the block otherwise returns. The integer id is turned
    // into its resource name, so the message names the missing layout id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than null being returned, so callers never get a binding with
    // absent views; code that must accept a layout without some of these ids has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

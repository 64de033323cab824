/*
 * Binds the reset layout, which holds an email input field, a submit button, a back icon and
 * several labels, to typed fields. inflate loads R.layout.activity_reset and calls bind, which
 * resolves each child by id and throws a NullPointerException naming the first one it cannot find.
 * The root LinearLayout is kept as rootLayout for getRoot and again as the public rootView, so
 * both refer to one object. Lookups follow the field order, with the root cast placed between the
 * button and the header text.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityResetBinding {
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * The field name matches the resource id R.id.TextView01 used in bind.
   */
  @NonNull
  public final TextView TextView01;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final FrameLayout inputHeader;

  @NonNull
  public final EditText resetEmailEt;

  @NonNull
  public final Button resetResetBtn;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView topicsHeaderText;

  /**
   * Takes the root twice, as rootLayout and rootView; bind passes the same view for both.
   */
  private ActivityResetBinding(@NonNull LinearLayout rootLayout, @NonNull TextView TextView01,
      @NonNull AppCompatImageView btnBack, @NonNull TextView emailTv,
      @NonNull FrameLayout inputHeader, @NonNull EditText resetEmailEt,
      @NonNull Button resetResetBtn, @NonNull LinearLayout rootView,
      @NonNull TextView topicsHeaderText) {
    this.rootLayout = rootLayout;
    this.TextView01 = TextView01;
    this.btnBack = btnBack;
    this.emailTv = emailTv;
    this.inputHeader = inputHeader;
    this.resetEmailEt = resetEmailEt;
    this.resetResetBtn = resetResetBtn;
    this.rootView = rootView;
    this.topicsHeaderText = topicsHeaderText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the layout params here; attaching happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If TextView01 is missing, bind stops here and the later views are never looked up; the
      // message names TextView01 even if others are absent too.
      id = R.id.TextView01;
      TextView TextView01 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatImageView btnBack =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      id = R.id.input_header;
      FrameLayout inputHeader = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputHeader == null) {
        break missingId;
      }

      id = R.id.reset_email_et;
      EditText resetEmailEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (resetEmailEt == null) {
        break missingId;
      }

      id = R.id.reset_reset_btn;
      Button resetResetBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (resetResetBtn == null) {
        break missingId;
      }

      // Casts the root itself before the last lookup, so a root that is not a LinearLayout throws
      // ClassCastException here, before topics_header_text is checked.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.topics_header_text;
      TextView topicsHeaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topicsHeaderText == null) {
        break missingId;
      }

      return new ActivityResetBinding((LinearLayout) rootView, TextView01, btnBack, emailTv,
          inputHeader, resetEmailEt, resetResetBtn, rootView1, topicsHeaderText);
    }
    // Reached only through a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

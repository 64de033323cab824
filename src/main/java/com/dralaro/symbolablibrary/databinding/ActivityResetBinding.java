package com.dralaro.symbolablibrary.databinding;

import util.ActivityResultParser;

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

import com.dralaro.symbolablibrary.ResourceIds;

/**
 * Binding for the reset layout. rootLayout, which getRoot returns, and the public rootView both
 * refer to the root LinearLayout.
 */
public final class ActivityResetBinding {
  @NonNull
  private final LinearLayout rootLayout;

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

  /**
   * A non-null parent is required when attachToParent is true, because the view is added with
   * parent.addView.
   */
  @NonNull
  public static ActivityResetBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.layout.activity_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so on a break it names the view that was missing.
    int id;
    missingId: {
      id = ResourceIds.id.TextView01;
      TextView TextView01 = (TextView) ActivityResultParser.findChildViewById(id, rootView);
      if (TextView01 == null) {
        break missingId;
      }

      id = ResourceIds.id.btnBack;
      AppCompatImageView btnBack =
          (AppCompatImageView) ActivityResultParser.findChildViewById(id, rootView);
      if (btnBack == null) {
        break missingId;
      }

      id = ResourceIds.id.email_tv;
      TextView emailTv = (TextView) ActivityResultParser.findChildViewById(id, rootView);
      if (emailTv == null) {
        break missingId;
      }

      id = ResourceIds.id.input_header;
      FrameLayout inputHeader = (FrameLayout) ActivityResultParser.findChildViewById(id, rootView);
      if (inputHeader == null) {
        break missingId;
      }

      id = ResourceIds.id.reset_email_et;
      EditText resetEmailEt = (EditText) ActivityResultParser.findChildViewById(id, rootView);
      if (resetEmailEt == null) {
        break missingId;
      }

      id = ResourceIds.id.reset_reset_btn;
      Button resetResetBtn = (Button) ActivityResultParser.findChildViewById(id, rootView);
      if (resetResetBtn == null) {
        break missingId;
      }

      // This cast sits between lookups. A root of the wrong type throws ClassCastException before
      // topics_header_text is checked, so a missing topics_header_text is not reported in that
      // case.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = ResourceIds.id.topics_header_text;
      TextView topicsHeaderText = (TextView) ActivityResultParser.findChildViewById(id, rootView);
      if (topicsHeaderText == null) {
        break missingId;
      }

      // The root is passed twice: once as the value getRoot returns and once as the public
      // rootView field.
      return new ActivityResetBinding((LinearLayout) rootView, TextView01, btnBack, emailTv,
          inputHeader, resetEmailEt, resetResetBtn, rootView1, topicsHeaderText);
    }
    // The message carries the resource name of the first missing view, not its numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

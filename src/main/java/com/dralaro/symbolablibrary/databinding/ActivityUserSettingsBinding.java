/*
 * Binds the views of the activity_user_settings layout to typed final fields. Both inflate methods
 * end in bind, and bind can also be called on an already inflated root. bind checks each required
 * id in a fixed order and throws a NullPointerException naming the first absent one, so an
 * instance exists only when every view was found. One field is not looked up by id but filled with
 * the root itself, so the private rootLayout and the public rootView refer to the same
 * LinearLayout.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;

public final class ActivityUserSettingsBinding {
  /**
   * Private reference to the root, returned by getRootLayout and, typed as View, by getRoot.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView asYouSuggestText;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final Spinner cameraShutterOptions;

  @NonNull
  public final TextView cameraShutterSound;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final Spinner historyOptions;

  @NonNull
  public final Spinner languageOptions;

  @NonNull
  public final TextView languageText;

  /**
   * Not found by id: bind fills it with the root view cast to LinearLayout, so it is the same
   * object as rootLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView searchHistoryText;

  @NonNull
  public final Spinner suggestionsOptions;

  @NonNull
  public final TextView themeLabel;

  @NonNull
  public final Spinner themeOptions;

  @NonNull
  public final Button updateButton;

  /**
   * The first parameter feeds the private rootLayout and rootView2 feeds the public rootView
   * field. bind passes the same root for both.
   */
  private ActivityUserSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView asYouSuggestText, @NonNull AppCompatImageView btnBack,
      @NonNull Spinner cameraShutterOptions, @NonNull TextView cameraShutterSound,
      @NonNull FrameLayout header, @NonNull Spinner historyOptions,
      @NonNull Spinner languageOptions, @NonNull TextView languageText,
      @NonNull LinearLayout rootView2, @NonNull TextView searchHistoryText,
      @NonNull Spinner suggestionsOptions, @NonNull TextView themeLabel,
      @NonNull Spinner themeOptions, @NonNull Button updateButton) {
    this.rootLayout = rootView;
    this.asYouSuggestText = asYouSuggestText;
    this.btnBack = btnBack;
    this.cameraShutterOptions = cameraShutterOptions;
    this.cameraShutterSound = cameraShutterSound;
    this.header = header;
    this.historyOptions = historyOptions;
    this.languageOptions = languageOptions;
    this.languageText = languageText;
    this.rootView = rootView2;
    this.searchHistoryText = searchHistoryText;
    this.suggestionsOptions = suggestionsOptions;
    this.themeLabel = themeLabel;
    this.themeOptions = themeOptions;
    this.updateButton = updateButton;
  }

  /**
   * Same object as getRootLayout, typed as View.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent without attaching, so the parent can supply LayoutParams and bind
   * receives the layout's own root. A true attachToParent with a null parent fails at addView.
   */
  @NonNull
  public static ActivityUserSettingsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, if history_options is absent, id equals R.id.history_options and the lookups from
    // language_options on are skipped.
    missingId: {
      id = R.id.as_you_suggest_text;
      TextView asYouSuggestText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (asYouSuggestText == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatImageView btnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.camera_shutter_options;
      // A found view that is not a Spinner throws ClassCastException here instead of the
      // missing-view exception.
      Spinner cameraShutterOptions = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (cameraShutterOptions == null) {
        break missingId;
      }

      id = R.id.camera_shutter_sound;
      TextView cameraShutterSound = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraShutterSound == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.history_options;
      Spinner historyOptions = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (historyOptions == null) {
        break missingId;
      }

      id = R.id.language_options;
      Spinner languageOptions = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (languageOptions == null) {
        break missingId;
      }

      id = R.id.language_text;
      TextView languageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds R.id.language_text. A root that is not a
      // LinearLayout throws ClassCastException on this line, before the remaining lookups run.
      LinearLayout rootView2 = (LinearLayout) rootView;

      id = R.id.search_history_text;
      TextView searchHistoryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchHistoryText == null) {
        break missingId;
      }

      id = R.id.suggestions_options;
      Spinner suggestionsOptions = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (suggestionsOptions == null) {
        break missingId;
      }

      id = R.id.theme_label;
      TextView themeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (themeLabel == null) {
        break missingId;
      }

      id = R.id.theme_options;
      Spinner themeOptions = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (themeOptions == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The root is cast again for the first argument, giving the same object as rootView2.
      return new ActivityUserSettingsBinding((LinearLayout) rootView, asYouSuggestText, btnBack,
          cameraShutterOptions, cameraShutterSound, header, historyOptions, languageOptions,
          languageText, rootView2, searchHistoryText, suggestionsOptions, themeLabel, themeOptions,
          updateButton);
    }
    // Reached only by a break. getResourceName gives the package:type/entry name of the stored id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

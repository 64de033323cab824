/*
 * Binds the views of the advanced_note_view layout to typed final fields. This layout is a
 * LinearLayout root with check boxes, an image, a text view and a LaTeXView beneath it. Either
 * inflate method inflates the layout and hands its root to bind. bind looks up each id in order
 * and builds the instance only when all are present; otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralaro.symbolablibrary.R;
import com.dralaro.symbolablibrary.ui.latex.LaTeXView;

public final class AdvancedNoteViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox btnShowNotes;

  @NonNull
  public final CheckBox btnTagSingleNote;

  @NonNull
  public final CheckBox favoriteIcon;

  @NonNull
  public final ImageView goAction;

  /**
   * Typed as LaTeXView, so the view found under note_latex must be that class or a subclass for
   * bind's cast to succeed.
   */
  @NonNull
  public final LaTeXView noteLatex;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final CheckBox rowCheckBox;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private AdvancedNoteViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox btnShowNotes,
      @NonNull CheckBox btnTagSingleNote, @NonNull CheckBox favoriteIcon,
      @NonNull ImageView goAction, @NonNull LaTeXView noteLatex, @NonNull TextView noteText,
      @NonNull CheckBox rowCheckBox) {
    this.rootView = rootView;
    this.btnShowNotes = btnShowNotes;
    this.btnTagSingleNote = btnTagSingleNote;
    this.favoriteIcon = favoriteIcon;
    this.goAction = goAction;
    this.noteLatex = noteLatex;
    this.noteText = noteText;
    this.rowCheckBox = rowCheckBox;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static AdvancedNoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent without attaching, so the parent supplies LayoutParams. The root
   * is added with addView only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static AdvancedNoteViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.advanced_note_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedNoteViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id tracks the lookup in progress. For example, if favorite_icon is missing, the break leaves
    // id as R.id.favorite_icon, and go_action onward are never searched.
    missingId: {
      id = R.id.btn_show_notes;
      CheckBox btnShowNotes = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (btnShowNotes == null) {
        break missingId;
      }

      id = R.id.btn_tag_single_note;
      CheckBox btnTagSingleNote = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (btnTagSingleNote == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      CheckBox favoriteIcon = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.go_action;
      ImageView goAction = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (goAction == null) {
        break missingId;
      }

      id = R.id.note_latex;
      LaTeXView noteLatex = (LaTeXView) ViewBindings.findChildViewById(rootView, id);
      if (noteLatex == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.row_check_box;
      CheckBox rowCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (rowCheckBox == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another type throws ClassCastException here,
      // after all lookups have succeeded.
      return new AdvancedNoteViewBinding((LinearLayout) rootView, btnShowNotes, btnTagSingleNote,
          favoriteIcon, goAction, noteLatex, noteText, rowCheckBox);
    }
    // Reached only via a break. getResourceName converts the stored id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

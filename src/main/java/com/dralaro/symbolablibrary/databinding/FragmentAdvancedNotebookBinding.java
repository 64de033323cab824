/*
 * Binds the notebook fragment layout: inflate loads it under a LinearLayout root, and bind finds
 * each of twenty-six child views by id and stores them in public final fields, so callers reach
 * them without further lookups. The lookups run one after another inside a labeled block. The
 * first one that returns null breaks out, leaving its id in a shared local that is turned into the
 * resource name for the error. Only when every view is found is the root cast and the binding
 * built, so a binding never holds a null view.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dralaro.symbolablibrary.R;
import com.dralaro.symbolablibrary.ui.views.TintableImageButton;

/** View binding for the {@code fragment_advanced_notebook} layout. */
public final class FragmentAdvancedNotebookBinding {
  /**
   * Kept private and exposed through the getters; it is the same LinearLayout object passed to
   * bind.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Each public view field below is set once in the constructor from a successful lookup in bind,
   * so none is null once the binding exists.
   */
  @NonNull public final ListView advancedNotebookListview;

  @NonNull public final Button blankNotebookLoginText;

  @NonNull public final RelativeLayout blankNotebookSmile;

  @NonNull public final TintableImageButton btnEdit;

  @NonNull public final TextView btnEditCancel;

  @NonNull public final FrameLayout btnFilterContainer;

  @NonNull public final TextView btnFilterText;

  @NonNull public final TextView btnMark;

  @NonNull public final TintableImageButton btnShare;

  @NonNull public final TintableImageButton btnTag;

  @NonNull public final TintableImageButton btnTrash;

  @NonNull public final AppCompatImageView closeBtn;

  @NonNull public final TextView editFilterText;

  @NonNull public final TextView emptyNotebookGoToHomeText;

  @NonNull public final RelativeLayout emptyNotebookSmile;

  @NonNull public final ImageView filterFace;

  @NonNull public final FrameLayout header;

  @NonNull public final RelativeLayout noFilteredNotesSmile;

  @NonNull public final FrameLayout notebookEditTools;

  @NonNull public final ImageView notebookFace;

  @NonNull public final ImageView notebookFace2;

  @NonNull public final FrameLayout notebookToolPane;

  @NonNull public final TextView resetFilterText;

  @NonNull public final TextView text1;

  @NonNull public final TextView text2;

  @NonNull public final TextView text3;

  /**
   * Private, so bind is the only way to build a binding; bind passes the views in field order only
   * after checking each one.
   */
  private FragmentAdvancedNotebookBinding(@NonNull LinearLayout rootView,
      @NonNull ListView advancedNotebookListview, @NonNull Button blankNotebookLoginText,
      @NonNull RelativeLayout blankNotebookSmile, @NonNull TintableImageButton btnEdit,
      @NonNull TextView btnEditCancel, @NonNull FrameLayout btnFilterContainer,
      @NonNull TextView btnFilterText, @NonNull TextView btnMark,
      @NonNull TintableImageButton btnShare, @NonNull TintableImageButton btnTag,
      @NonNull TintableImageButton btnTrash, @NonNull AppCompatImageView closeBtn,
      @NonNull TextView editFilterText, @NonNull TextView emptyNotebookGoToHomeText,
      @NonNull RelativeLayout emptyNotebookSmile, @NonNull ImageView filterFace,
      @NonNull FrameLayout header, @NonNull RelativeLayout noFilteredNotesSmile,
      @NonNull FrameLayout notebookEditTools, @NonNull ImageView notebookFace,
      @NonNull ImageView notebookFace2, @NonNull FrameLayout notebookToolPane,
      @NonNull TextView resetFilterText, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3) {
    // Plain assignments to final fields, so the binding never changes which view it refers to
    // after construction.
    this.rootView = rootView;
    this.advancedNotebookListview = advancedNotebookListview;
    this.blankNotebookLoginText = blankNotebookLoginText;
    this.blankNotebookSmile = blankNotebookSmile;
    this.btnEdit = btnEdit;
    this.btnEditCancel = btnEditCancel;
    this.btnFilterContainer = btnFilterContainer;
    this.btnFilterText = btnFilterText;
    this.btnMark = btnMark;
    this.btnShare = btnShare;
    this.btnTag = btnTag;
    this.btnTrash = btnTrash;
    this.closeBtn = closeBtn;
    this.editFilterText = editFilterText;
    this.emptyNotebookGoToHomeText = emptyNotebookGoToHomeText;
    this.emptyNotebookSmile = emptyNotebookSmile;
    this.filterFace = filterFace;
    this.header = header;
    this.noFilteredNotesSmile = noFilteredNotesSmile;
    this.notebookEditTools = notebookEditTools;
    this.notebookFace = notebookFace;
    this.notebookFace2 = notebookFace2;
    this.notebookToolPane = notebookToolPane;
    this.resetFilterText = resetFilterText;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  /**
   * Returns the root typed as LinearLayout; getRoot returns the same object as a View.
   */
  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the inflater builds no parent layout params for the root
   * and nothing is attached.
   */
  @NonNull
  public static FragmentAdvancedNotebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedNotebookBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout params. Attaching is done
    // by addView below, which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_advanced_notebook, parent, false);
    // The view is added after inflation, so bind below sees the same root whether or not it was
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout missing any required id fails here rather than on
    // later use.
    return bind(root);
  }

  @NonNull
  public static FragmentAdvancedNotebookBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing id is reported.
    int id;
    // The label lets each failed lookup jump straight past the return to the error lines below. id
    // always holds the id of the last lookup attempted, which is the one that failed.
    missingId: {
      // Lookups run in this order, and a failure skips all the ones after it. For example, if both
      // btn_tag and text3 are absent, only btn_tag is reported.
      id = R.id.advanced_notebook_listview;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches. A match of the wrong class throws ClassCastException from this cast instead of
      // the missing-id error.
      ListView advancedNotebookListview =
          (ListView) ViewBindings.findChildViewById(rootView, id);
      if (advancedNotebookListview == null) {
        break missingId;
      }

      id = R.id.blank_notebook_login_text;
      Button blankNotebookLoginText = (Button) ViewBindings.findChildViewById(rootView, id);
      if (blankNotebookLoginText == null) {
        break missingId;
      }

      id = R.id.blank_notebook_smile;
      RelativeLayout blankNotebookSmile =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (blankNotebookSmile == null) {
        break missingId;
      }

      // Example: if btn_edit is missing, the four lookups before it succeed, id is set to
      // R.id.btn_edit, the break fires, and the message ends with that id's resource name.
      id = R.id.btn_edit;
      TintableImageButton btnEdit =
          (TintableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      TextView btnEditCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.btn_filter_container;
      FrameLayout btnFilterContainer =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnFilterContainer == null) {
        break missingId;
      }

      id = R.id.btn_filter_text;
      TextView btnFilterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnFilterText == null) {
        break missingId;
      }

      id = R.id.btn_mark;
      TextView btnMark = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnMark == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TintableImageButton btnShare =
          (TintableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_tag;
      TintableImageButton btnTag =
          (TintableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTag == null) {
        break missingId;
      }

      id = R.id.btn_trash;
      TintableImageButton btnTrash =
          (TintableImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTrash == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AppCompatImageView closeBtn =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.edit_filter_text;
      TextView editFilterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editFilterText == null) {
        break missingId;
      }

      id = R.id.empty_notebook_go_to_home_text;
      TextView emptyNotebookGoToHomeText =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyNotebookGoToHomeText == null) {
        break missingId;
      }

      id = R.id.empty_notebook_smile;
      RelativeLayout emptyNotebookSmile =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyNotebookSmile == null) {
        break missingId;
      }

      id = R.id.filter_face;
      ImageView filterFace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (filterFace == null) {
        break missingId;
      }

      // The id header also names the FrameLayout field. If this lookup fails, header is reported
      // and the nine lookups after it are skipped.
      id = R.id.header;
      FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.no_filtered_notes_smile;
      RelativeLayout noFilteredNotesSmile =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (noFilteredNotesSmile == null) {
        break missingId;
      }

      id = R.id.notebook_edit_tools;
      FrameLayout notebookEditTools =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (notebookEditTools == null) {
        break missingId;
      }

      id = R.id.notebook_face;
      ImageView notebookFace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notebookFace == null) {
        break missingId;
      }

      id = R.id.notebook_face2;
      ImageView notebookFace2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (notebookFace2 == null) {
        break missingId;
      }

      id = R.id.notebook_tool_pane;
      FrameLayout notebookToolPane =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (notebookToolPane == null) {
        break missingId;
      }

      id = R.id.reset_filter_text;
      TextView resetFilterText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetFilterText == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all twenty-six lookups succeeded.
      id = R.id.text3;
      TextView text3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // The root cast comes after the child lookups. So a root that is not a LinearLayout yields a
      // ClassCastException only when no child id is missing.
      return new FragmentAdvancedNotebookBinding((LinearLayout) rootView, advancedNotebookListview,
          blankNotebookLoginText, blankNotebookSmile, btnEdit, btnEditCancel, btnFilterContainer,
          btnFilterText, btnMark, btnShare, btnTag, btnTrash, closeBtn, editFilterText,
          emptyNotebookGoToHomeText, emptyNotebookSmile, filterFace, header, noFilteredNotesSmile,
          notebookEditTools, notebookFace, notebookFace2, notebookToolPane, resetFilterText, text1,
          text2, text3);
    }
    // Reached only by a break; getResourceName turns the failing id into its full
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the id name, so the caller
    // sees which id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

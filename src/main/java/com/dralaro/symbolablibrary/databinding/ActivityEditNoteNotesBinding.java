/*
 * Holds typed references to the views of one inflated layout whose root is a LinearLayout. The
 * inflate overloads create the view tree and pass it to bind, and bind can also be called on a
 * tree that already exists. bind looks up each required child by ID and stops at the first one it
 * cannot find, so a binding object exists only when every view was found.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

public final class ActivityEditNoteNotesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView btnClear;

    @NonNull
    public final AppCompatImageView btnCloseDialog;

    @NonNull
    public final FrameLayout header;

    @NonNull
    public final EditText notesInputText;

    /**
     * Refers to the same LinearLayout object as root, so the root can be reached through this
     * field or through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button saveNoteNotes;

    private ActivityEditNoteNotesBinding(@NonNull LinearLayout root, @NonNull ImageView btnClear,
            @NonNull AppCompatImageView btnCloseDialog, @NonNull FrameLayout header,
            @NonNull EditText notesInputText, @NonNull LinearLayout rootView,
            @NonNull Button saveNoteNotes) {
        this.root = root;
        this.btnClear = btnClear;
        this.btnCloseDialog = btnCloseDialog;
        this.header = header;
        this.notesInputText = notesInputText;
        this.rootView = rootView;
        this.saveNoteNotes = saveNoteNotes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Each lookup stores its ID in id before searching, so a null result followed by break leaves
     * id naming the missing view. If a view has the right ID but a different class, the cast
     * throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static ActivityEditNoteNotesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_clear;
            ImageView btnClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.btn_close_dialog;
            AppCompatImageView btnCloseDialog = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnCloseDialog == null) {
                break missingId;
            }

            id = R.id.header;
            FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.notes_input_text;
            EditText notesInputText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (notesInputText == null) {
                break missingId;
            }

            // The root is cast rather than looked up by ID. If the given view is not a
            // LinearLayout, this throws ClassCastException before the save button is searched for.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.save_note_notes;
            Button saveNoteNotes = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveNoteNotes == null) {
                break missingId;
            }

            return new ActivityEditNoteNotesBinding((LinearLayout) rootView, btnClear,
                    btnCloseDialog, header, notesInputText, rootLayout, saveNoteNotes);
        }
        // Reached only through a break. For example, a missing save button leaves id equal to
        // R.id.save_note_notes, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityEditNoteNotesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditNoteNotesBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent while inflating with false lets the parent supply layout params
        // without attaching the root. The root is then added by hand, so attachToParent true with
        // a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_edit_note_notes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

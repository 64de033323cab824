/*
 * Gathers the views of one inflated layout behind a LinearLayout root into a single object with
 * typed fields. These include two TagContainerLayout views, a text input and several buttons. The
 * inflate overloads build the tree and hand it to bind, which can also be given an already
 * inflated tree. bind checks seven children by ID in a fixed order and throws at the first one
 * that is absent, so callers never receive a partly filled binding.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import co.lujun.androidtagview.TagContainerLayout;

import com.dralaro.symbolablibrary.R;

public final class ActivityEditNoteTagsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TagContainerLayout availableTags;

    @NonNull
    public final Button btnApply;

    @NonNull
    public final ImageButton btnClear;

    @NonNull
    public final AppCompatImageView btnCloseDialog;

    @NonNull
    public final FrameLayout header;

    /**
     * Refers to the same object as the private root returned by getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TagContainerLayout selectedTags;

    @NonNull
    public final EditText tagInput;

    private ActivityEditNoteTagsBinding(@NonNull LinearLayout root,
            @NonNull TagContainerLayout availableTags, @NonNull Button btnApply,
            @NonNull ImageButton btnClear, @NonNull AppCompatImageView btnCloseDialog,
            @NonNull FrameLayout header, @NonNull LinearLayout rootView,
            @NonNull TagContainerLayout selectedTags, @NonNull EditText tagInput) {
        this.root = root;
        this.availableTags = availableTags;
        this.btnApply = btnApply;
        this.btnClear = btnClear;
        this.btnCloseDialog = btnCloseDialog;
        this.header = header;
        this.rootView = rootView;
        this.selectedTags = selectedTags;
        this.tagInput = tagInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Before each search, id is set to the ID being searched, so when a search comes back null the
     * break leaves id naming that view. A view found under an expected ID but of another class
     * fails its cast with ClassCastException rather than the missing-view error.
     */
    @NonNull
    public static ActivityEditNoteTagsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.available_tags;
            TagContainerLayout availableTags = (TagContainerLayout) ViewBindings.findChildViewById(rootView, id);
            if (availableTags == null) {
                break missingId;
            }

            id = R.id.btn_apply;
            Button btnApply = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnApply == null) {
                break missingId;
            }

            id = R.id.btn_clear;
            ImageButton btnClear = (ImageButton) ViewBindings.findChildViewById(rootView, id);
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

            // The root itself is cast, not found by ID. A root that is not a LinearLayout throws
            // ClassCastException here, before the selected-tags and input lookups.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.selected_tags;
            TagContainerLayout selectedTags = (TagContainerLayout) ViewBindings.findChildViewById(rootView, id);
            if (selectedTags == null) {
                break missingId;
            }

            id = R.id.tag_input;
            EditText tagInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (tagInput == null) {
                break missingId;
            }

            return new ActivityEditNoteTagsBinding((LinearLayout) rootView, availableTags, btnApply,
                    btnClear, btnCloseDialog, header, rootLayout, selectedTags, tagInput);
        }
        // Only a break reaches this code. For example, if every view but the text input is
        // present, id is R.id.tag_input and the exception message carries that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityEditNoteTagsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no parent-generated layout params and is not attached
        // to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditNoteTagsBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is given only so it can supply layout params, and attachment is done
        // separately. When attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_edit_note_tags, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

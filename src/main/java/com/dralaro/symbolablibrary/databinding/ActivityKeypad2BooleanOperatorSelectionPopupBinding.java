/*
 * Collects the views of one inflated layout with a ConstraintLayout root into a single object.
 * These include a custom keypad panel, three Guideline views, a close button and a header text.
 * The inflate overloads create the tree and pass it to bind, which can also be used on an existing
 * tree. bind resolves nine children by ID, one after another, and throws at the first one it
 * cannot find, naming that ID. The root itself is exposed twice: privately for getRoot and
 * publicly as background.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;
import com.dralaro.symbolablibrary.ui.keypad2.panels.BooleanAlgebraKeypad;

public final class ActivityKeypad2BooleanOperatorSelectionPopupBinding implements ViewBinding {
    /**
     * Same object as the public background field; getRoot returns this one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View animationBackground;

    @NonNull
    public final ConstraintLayout background;

    @NonNull
    public final BooleanAlgebraKeypad booleanPanel;

    @NonNull
    public final AppCompatImageView btnCloseDialog;

    @NonNull
    public final Guideline centerHeight;

    @NonNull
    public final ConstraintLayout contentContainer;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final FrameLayout topFrame;

    @NonNull
    public final TextView topText;

    private ActivityKeypad2BooleanOperatorSelectionPopupBinding(@NonNull ConstraintLayout rootView,
            @NonNull View animationBackground, @NonNull ConstraintLayout background,
            @NonNull BooleanAlgebraKeypad booleanPanel, @NonNull AppCompatImageView btnCloseDialog,
            @NonNull Guideline centerHeight, @NonNull ConstraintLayout contentContainer,
            @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
            @NonNull FrameLayout topFrame, @NonNull TextView topText) {
        this.rootView = rootView;
        this.animationBackground = animationBackground;
        this.background = background;
        this.booleanPanel = booleanPanel;
        this.btnCloseDialog = btnCloseDialog;
        this.centerHeight = centerHeight;
        this.contentContainer = contentContainer;
        this.endGuideline = endGuideline;
        this.startGuideline = startGuideline;
        this.topFrame = topFrame;
        this.topText = topText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The id variable always holds the ID of the search in progress, so the code after the block
     * knows which view was absent. A view present under an expected ID but of the wrong class
     * makes its cast throw ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public static ActivityKeypad2BooleanOperatorSelectionPopupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.animation_background;
            // This field is declared as plain View, so no cast is made and a view of any class
            // under this ID is accepted.
            View animationBackground = ViewBindings.findChildViewById(rootView, id);
            if (animationBackground == null) {
                break missingId;
            }

            // The background is the root cast to ConstraintLayout, not a child found by ID. If the
            // root is some other class, ClassCastException is thrown here, before any later
            // lookup.
            ConstraintLayout background = (ConstraintLayout) rootView;

            id = R.id.boolean_panel;
            // This lookup passes only if the view under this ID is a BooleanAlgebraKeypad or a
            // subclass of it; any other view type fails the cast.
            BooleanAlgebraKeypad booleanPanel = (BooleanAlgebraKeypad) ViewBindings.findChildViewById(rootView, id);
            if (booleanPanel == null) {
                break missingId;
            }

            id = R.id.btn_close_dialog;
            AppCompatImageView btnCloseDialog = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnCloseDialog == null) {
                break missingId;
            }

            id = R.id.center_height;
            // Guidelines are views in the tree, so a layout that drops any of the three guidelines
            // fails binding just as a missing visible view would.
            Guideline centerHeight = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (centerHeight == null) {
                break missingId;
            }

            id = R.id.content_container;
            ConstraintLayout contentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.end_guideline;
            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.start_guideline;
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.top_frame;
            FrameLayout topFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (topFrame == null) {
                break missingId;
            }

            id = R.id.top_text;
            TextView topText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (topText == null) {
                break missingId;
            }

            return new ActivityKeypad2BooleanOperatorSelectionPopupBinding((ConstraintLayout) rootView, animationBackground, background, booleanPanel, btnCloseDialog, centerHeight, contentContainer, endGuideline, startGuideline, topFrame, topText);
        }
        // Reached only by break. For example, if only the top text is missing, id equals
        // R.id.top_text, and its resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityKeypad2BooleanOperatorSelectionPopupBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached and receives no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKeypad2BooleanOperatorSelectionPopupBinding inflate(
            @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Giving the parent while passing false lets it generate layout params for the root
        // without adding it. The root is then added by hand when asked, which throws
        // NullPointerException if attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.activity_keypad2_boolean_operator_selection_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Wraps the views of the fragment_download_app layout so callers reach one button, two text views
 * and three image views through typed final fields instead of repeated lookups. Either inflate
 * overload turns the layout into a view tree and passes its root to bind. bind finds each required
 * child by id, casts it to its field's class and hands all of them to the private constructor. If
 * any child is absent, bind throws instead of returning. getRoot returns the FrameLayout at the
 * top of that tree.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;

/**
 * The constructor is private, so instances come only from bind, and bind rejects any null lookup;
 * every public field is therefore non-null on a returned instance.
 */
public final class FragmentDownloadAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button bDownload;

  @NonNull
  public final ImageView ivAppSymbol;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final TextView tVappNotInstall;

  @NonNull
  public final TextView tvAppName;

  private FragmentDownloadAppBinding(@NonNull FrameLayout rootView, @NonNull Button bDownload,
      @NonNull ImageView ivAppSymbol, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivBackground, @NonNull TextView tVappNotInstall,
      @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.bDownload = bDownload;
    this.ivAppSymbol = ivAppSymbol;
    this.ivBack = ivBack;
    this.ivBackground = ivBackground;
    this.tVappNotInstall = tVappNotInstall;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root element are not turned into
    // LayoutParams, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams are built for it. attachToRoot stays false so
    // inflate returns the layout's own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_download_app, parent, false);
    // Passing true for attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadAppBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the first missing view. For
    // example, if bDownload and ivAppSymbol are found but ivBack is not, the block exits with id
    // equal to R.id.ivBack, and the later ids are never checked.
    missingId: {
      id = R.id.bDownload;
      Button bDownload = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bDownload == null) {
        break missingId;
      }

      id = R.id.iv_app_symbol;
      ImageView ivAppSymbol = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAppSymbol == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView,
          id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_background;
      AppCompatImageView ivBackground =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tVapp_not_install;
      TextView tVappNotInstall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tVappNotInstall == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the inflated root to be a
      // FrameLayout, otherwise a ClassCastException is thrown here.
      return new FragmentDownloadAppBinding((FrameLayout) rootView, bDownload, ivAppSymbol, ivBack,
          ivBackground, tVappNotInstall, tvAppName);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the seventeen views of the fragment_keypad2 layout. These are a
 * LinearLayout root plus keypad panel classes, a keyword container with its scroll view, title and
 * empty state, and the recents views. Callers get an instance by inflating the layout through
 * either inflate overload, or by passing an already-inflated root to bind. bind resolves all
 * sixteen child ids in a fixed order and casts each to the class its field declares. It then
 * builds an instance through the private constructor, or throws naming the first id it could not
 * find.
 */
package com.dralaro.symbolablibrary.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralaro.symbolablibrary.R;
import com.dralaro.symbolablibrary.ui.keypad2.components.KeywordContainer;
import com.dralaro.symbolablibrary.ui.keypad2.panels.AlgebraKeypad;
import com.dralaro.symbolablibrary.ui.keypad2.panels.BasicKeypad;
import com.dralaro.symbolablibrary.ui.keypad2.panels.EnglishKeypad;
import com.dralaro.symbolablibrary.ui.keypad2.panels.FunctionsKeypad;
import com.dralaro.symbolablibrary.ui.keypad2.panels.GreekKeypad;
import com.dralaro.symbolablibrary.ui.keypad2.panels.RecentKeypad;

/**
 * Only bind can create an instance, because the constructor is private, and bind checks every
 * lookup for null first. Callers can therefore use any public field without a null check.
 */
public final class FragmentKeypad2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field is typed as the panel class EnglishKeypad. bind casts the view found under
   * R.id.abc_keypad to that class, so the layout element must be that class or a subclass.
   */
  @NonNull
  public final EnglishKeypad abcKeypad;

  @NonNull
  public final AlgebraKeypad algebra;

  /**
   * alphabetical, chemistryKeypad, keywords, keywordsEmptyState and math are all plain
   * LinearLayouts. Through these fields only LinearLayout members are reachable without a further
   * cast.
   */
  @NonNull
  public final LinearLayout alphabetical;

  @NonNull
  public final BasicKeypad basic;

  @NonNull
  public final LinearLayout chemistryKeypad;

  @NonNull
  public final FunctionsKeypad functions;

  @NonNull
  public final GreekKeypad greekKeypad;

  /**
   * The field is typed as KeywordContainer, so the keyword_container element in the layout must be
   * that class for bind's cast to succeed.
   */
  @NonNull
  public final KeywordContainer keywordContainer;

  @NonNull
  public final ScrollView keywordScroll;

  @NonNull
  public final TextView keywordTitle;

  @NonNull
  public final LinearLayout keywords;

  @NonNull
  public final LinearLayout keywordsEmptyState;

  @NonNull
  public final LinearLayout math;

  @NonNull
  public final FrameLayout recentEmptyState;

  /**
   * recents sits between two FrameLayout fields but is typed as RecentKeypad, and the view under
   * R.id.recents must match that class.
   */
  @NonNull
  public final RecentKeypad recents;

  @NonNull
  public final FrameLayout recentsContainer;

  private FragmentKeypad2Binding(@NonNull LinearLayout rootView, @NonNull EnglishKeypad abcKeypad,
      @NonNull AlgebraKeypad algebra, @NonNull LinearLayout alphabetical,
      @NonNull BasicKeypad basic, @NonNull LinearLayout chemistryKeypad,
      @NonNull FunctionsKeypad functions, @NonNull GreekKeypad greekKeypad,
      @NonNull KeywordContainer keywordContainer, @NonNull ScrollView keywordScroll,
      @NonNull TextView keywordTitle, @NonNull LinearLayout keywords,
      @NonNull LinearLayout keywordsEmptyState, @NonNull LinearLayout math,
      @NonNull FrameLayout recentEmptyState, @NonNull RecentKeypad recents,
      @NonNull FrameLayout recentsContainer) {
    // These are plain assignments with no checks; bind has already rejected null views and wrong
    // casts before this runs.
    this.rootView = rootView;
    this.abcKeypad = abcKeypad;
    this.algebra = algebra;
    this.alphabetical = alphabetical;
    this.basic = basic;
    this.chemistryKeypad = chemistryKeypad;
    this.functions = functions;
    this.greekKeypad = greekKeypad;
    this.keywordContainer = keywordContainer;
    this.keywordScroll = keywordScroll;
    this.keywordTitle = keywordTitle;
    this.keywords = keywords;
    this.keywordsEmptyState = keywordsEmptyState;
    this.math = math;
    this.recentEmptyState = recentEmptyState;
    this.recents = recents;
    this.recentsContainer = recentsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeypad2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes produce no LayoutParams until the
    // caller attaches the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeypad2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's LinearLayout root, not parent.
    // bind depends on receiving that root.
    View root = inflater.inflate(R.layout.fragment_keypad2, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that attach must also
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeypad2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every lookup assigns id before searching, so a break leaves id at the first missing view. If
    // greek_keypad is absent, the six earlier lookups succeed and the block breaks with id equal
    // to R.id.greek_keypad. keyword_container and the later ids are never checked, so only one
    // missing view is reported per call.
    missingId: {
      id = R.id.abc_keypad;
      EnglishKeypad abcKeypad = (EnglishKeypad) ViewBindings.findChildViewById(rootView,
          id);
      if (abcKeypad == null) {
        break missingId;
      }

      id = R.id.algebra;
      AlgebraKeypad algebra = (AlgebraKeypad) ViewBindings.findChildViewById(rootView, id);
      if (algebra == null) {
        break missingId;
      }

      id = R.id.alphabetical;
      LinearLayout alphabetical = (LinearLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (alphabetical == null) {
        break missingId;
      }

      id = R.id.basic;
      BasicKeypad basic = (BasicKeypad) ViewBindings.findChildViewById(rootView, id);
      if (basic == null) {
        break missingId;
      }

      id = R.id.chemistry_keypad;
      LinearLayout chemistryKeypad = (LinearLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (chemistryKeypad == null) {
        break missingId;
      }

      id = R.id.functions;
      FunctionsKeypad functions = (FunctionsKeypad) ViewBindings.findChildViewById(rootView,
          id);
      if (functions == null) {
        break missingId;
      }

      id = R.id.greek_keypad;
      GreekKeypad greekKeypad = (GreekKeypad) ViewBindings.findChildViewById(rootView,
          id);
      if (greekKeypad == null) {
        break missingId;
      }

      id = R.id.keyword_container;
      KeywordContainer keywordContainer =
          (KeywordContainer) ViewBindings.findChildViewById(rootView, id);
      if (keywordContainer == null) {
        break missingId;
      }

      id = R.id.keyword_scroll;
      ScrollView keywordScroll = (ScrollView) ViewBindings.findChildViewById(rootView,
          id);
      if (keywordScroll == null) {
        break missingId;
      }

      id = R.id.keyword_title;
      TextView keywordTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (keywordTitle == null) {
        break missingId;
      }

      id = R.id.keywords;
      LinearLayout keywords = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (keywords == null) {
        break missingId;
      }

      id = R.id.keywords_empty_state;
      LinearLayout keywordsEmptyState = (LinearLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (keywordsEmptyState == null) {
        break missingId;
      }

      id = R.id.math;
      LinearLayout math = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (math == null) {
        break missingId;
      }

      id = R.id.recent_empty_state;
      FrameLayout recentEmptyState = (FrameLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (recentEmptyState == null) {
        break missingId;
      }

      id = R.id.recents;
      RecentKeypad recents = (RecentKeypad) ViewBindings.findChildViewById(rootView, id);
      if (recents == null) {
        break missingId;
      }

      id = R.id.recents_container;
      FrameLayout recentsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,
          id);
      if (recentsContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the same type, such as
      // the LinearLayouts alphabetical and chemistryKeypad, would still compile but would bind the
      // wrong views. The root cast fails if the layout's top element is not a LinearLayout.
      return new FragmentKeypad2Binding((LinearLayout) rootView, abcKeypad, algebra, alphabetical,
          basic, chemistryKeypad, functions, greekKeypad, keywordContainer, keywordScroll,
          keywordTitle, keywords, keywordsEmptyState, math, recentEmptyState, recents,
          recentsContainer);
    }
    // getResourceName maps the numeric id back to its resource name, so the exception message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

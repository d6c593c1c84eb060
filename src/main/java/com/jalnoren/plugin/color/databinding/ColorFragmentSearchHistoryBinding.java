/*
 * Wraps the search-history section: a title, a clear-history button (a frame plus its icon), a
 * JDFoldLayout and a text view for the empty state. inflate creates the tree from the layout
 * resource and passes it to bind. bind finds the five children by id before constructing the
 * binding. If one is absent, it throws NullPointerException naming that resource, so callers never
 * receive a binding with a null field.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.flow.JDFoldLayout;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ColorFragmentSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final AutoFrameLayout flCleanHistory;

  @NonNull
  public final AppCompatImageView ivCleanHistory;

  @NonNull
  public final JDFoldLayout jdFoldLayout;

  @NonNull
  public final AutoTextView tvHistoryTitle;

  @NonNull
  public final AutoTextView tvNoneSearch;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has passed.
   */
  private ColorFragmentSearchHistoryBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull AutoFrameLayout flCleanHistory, @NonNull AppCompatImageView ivCleanHistory,
      @NonNull JDFoldLayout jdFoldLayout, @NonNull AutoTextView tvHistoryTitle,
      @NonNull AutoTextView tvNoneSearch) {
    this.rootView = rootView;
    this.flCleanHistory = flCleanHistory;
    this.ivCleanHistory = ivCleanHistory;
    this.jdFoldLayout = jdFoldLayout;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvNoneSearch = tvNoneSearch;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFragmentSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFragmentSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the view itself. A non-null parent still
    // sets the root's layout params, and addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.color_fragment_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFragmentSearchHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Lookups go from fl_clean_history to tv_none_search in field order. A null result breaks
    // straight to the throw, leaving later ids unchecked. For example, if jd_FoldLayout's lookup
    // fails, id holds R.id.jdFoldLayout, and a missing tv_history_title would go unreported until
    // the next bind.
    missingId: {
      id = R.id.fl_clean_history;
      AutoFrameLayout flCleanHistory = ViewBindings.findChildViewById(rootView, id);
      if (flCleanHistory == null) {
        break missingId;
      }

      id = R.id.iv_clean_history;
      AppCompatImageView ivCleanHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanHistory == null) {
        break missingId;
      }

      id = R.id.jdFoldLayout;
      JDFoldLayout jdFoldLayout = ViewBindings.findChildViewById(rootView, id);
      if (jdFoldLayout == null) {
        break missingId;
      }

      id = R.id.tv_history_title;
      AutoTextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_none_search;
      AutoTextView tvNoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvNoneSearch == null) {
        break missingId;
      }

      // The root is cast to AutoConstraintLayout, so a layout with another root class throws
      // ClassCastException here.
      return new ColorFragmentSearchHistoryBinding((AutoConstraintLayout) rootView, flCleanHistory,
          ivCleanHistory, jdFoldLayout, tvHistoryTitle, tvNoneSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

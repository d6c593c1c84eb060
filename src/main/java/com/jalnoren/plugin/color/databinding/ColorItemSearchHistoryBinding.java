/*
 * Binds the search history item layout, whose AutoFrameLayout root doubles as itemContentLayout
 * and contains the text view itemTv. inflate creates the tree and bind resolves itemTv, throwing a
 * NullPointerException with its resource name if it is missing.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

/**
 * @des 历史搜索Item
 */
@SuppressWarnings("all")
public final class ColorItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  /**
   * Refers to the same view as rootView; bind fills both from the one root.
   */
  @NonNull
  public final AutoFrameLayout itemContentLayout;

  @NonNull
  public final AutoTextView itemTv;

  private ColorItemSearchHistoryBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AutoFrameLayout itemContentLayout, @NonNull AutoTextView itemTv) {
    this.rootView = rootView;
    this.itemContentLayout = itemContentLayout;
    this.itemTv = itemTv;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view with no parent; callers must add it to a parent themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemSearchHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root cast rather than a lookup, since findChildViewById never matches the
      // root; no break can occur here, so only itemTv can trigger the exception.
      AutoFrameLayout itemContentLayout = (AutoFrameLayout) rootView;

      id = R.id.item_tv;
      AutoTextView itemTv = ViewBindings.findChildViewById(rootView, id);
      if (itemTv == null) {
        break missingId;
      }

      return new ColorItemSearchHistoryBinding((AutoFrameLayout) rootView, itemContentLayout,
          itemTv);
    }
    // id equals R.id.item_tv on this path, giving a message ending in :id/item_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

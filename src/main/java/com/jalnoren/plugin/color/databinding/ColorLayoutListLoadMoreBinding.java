/*
 * Maps the color_layout_list_load_more layout, whose AutoFrameLayout root carries a ProgressBar
 * child. inflate builds the tree and bind checks that loading_progress is present.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorLayoutListLoadMoreBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AutoFrameLayout loadMoreLoadingView;

  @NonNull
  public final ProgressBar loadingProgress;

  private ColorLayoutListLoadMoreBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AutoFrameLayout loadMoreLoadingView, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.loadMoreLoadingView = loadMoreLoadingView;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorLayoutListLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorLayoutListLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_layout_list_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorLayoutListLoadMoreBinding bind(@NonNull View rootView) {
    // loadMoreLoadingView is the root itself, taken by a cast rather than an id lookup. rootView
    // and loadMoreLoadingView therefore refer to the same object, and a root that is not an
    // AutoFrameLayout throws ClassCastException before any child is checked.
    AutoFrameLayout loadMoreLoadingView = (AutoFrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.loading_progress;
      // This is the only child looked up, so any break means loading_progress is absent.
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The same root object is passed twice: once as the binding's root and once as
      // loadMoreLoadingView.
      return new ColorLayoutListLoadMoreBinding((AutoFrameLayout) rootView, loadMoreLoadingView,
          loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the color_layout_search_content_loading layout, which exposes only its AutoFrameLayout root
 * and no children. inflate builds the tree and bind wraps the root without any id lookups.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorLayoutSearchContentLoadingBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  private ColorLayoutSearchContentLoadingBinding(@NonNull AutoFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorLayoutSearchContentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorLayoutSearchContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_layout_search_content_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorLayoutSearchContentLoadingBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation bind performs. A null
    // root fails here with a message naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AutoFrameLayout throws ClassCastException here.
    return new ColorLayoutSearchContentLoadingBinding((AutoFrameLayout) rootView);
  }
}

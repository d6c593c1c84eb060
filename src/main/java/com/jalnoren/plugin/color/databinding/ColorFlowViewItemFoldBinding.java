/*
 * Wraps the color_flow_view_item_fold layout, whose only bound view is its AutoFrameLayout root.
 * inflate builds the tree, and bind casts the root into the binding with no child lookups.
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

public final class ColorFlowViewItemFoldBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  private ColorFlowViewItemFoldBinding(@NonNull AutoFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorFlowViewItemFoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorFlowViewItemFoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the root itself; attaching happens
    // just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.color_flow_view_item_fold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorFlowViewItemFoldBinding bind(@NonNull View rootView) {
    // A null root is checked explicitly because there is no child lookup to fail first. A root of
    // another type fails on the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ColorFlowViewItemFoldBinding((AutoFrameLayout) rootView);
  }
}

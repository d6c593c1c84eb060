/*
 * Binds the color_view_brush_popup_bucket layout to a background image and a
 * BrushModuleRecyclerView. inflate puts the layout's views into the caller's parent and then binds
 * against that parent. bind looks up iv_bg, then rv_list, and throws a NullPointerException naming
 * whichever is missing first.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.color.ui.view.palette.popup.BrushModuleRecyclerView;

public final class ColorViewBrushPopupBucketBinding implements ViewBinding {
  /**
   * Set to the view passed to bind. Through inflate, this is the parent container that received
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final BrushModuleRecyclerView rvList;

  private ColorViewBrushPopupBucketBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivBg, @NonNull BrushModuleRecyclerView rvList) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewBrushPopupBucketBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before any inflation work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches to parent, because parent is non-null and the two-argument inflate attaches by
    // default.
    inflater.inflate(R.layout.color_view_brush_popup_bucket, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewBrushPopupBucketBinding bind(@NonNull View rootView) {
    int id;
    // iv_bg is checked first. If both views are absent, the message names iv_bg.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.rv_list;
      BrushModuleRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ColorViewBrushPopupBucketBinding(rootView, ivBg, rvList);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the color_item_dress_up_mall_avatar layout: an AutoFrameLayout root holding an iv_header
 * FitCircleImageView and an iv_selected AppCompatImageView. inflate builds the tree and delegates
 * to bind, which resolves both children or throws, naming the missing id. Callers can also use
 * bind alone on an existing view of this layout.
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
import com.jalnoren.widgets.FitCircleImageView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorItemDressUpMallAvatarBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final FitCircleImageView ivHeader;

  @NonNull
  public final AppCompatImageView ivSelected;

  private ColorItemDressUpMallAvatarBinding(@NonNull AutoFrameLayout rootView,
      @NonNull FitCircleImageView ivHeader, @NonNull AppCompatImageView ivSelected) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.ivSelected = ivSelected;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDressUpMallAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDressUpMallAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent yields correct layout params for the root. The false flag
    // defers attaching it, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.color_item_dress_up_mall_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDressUpMallAvatarBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id that could not be found.
    int id;
    // The children are resolved in order, iv_header first. If both are absent, only iv_header is
    // reported, because the first break stops the search.
    missingId: {
      id = R.id.iv_header;
      FitCircleImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.iv_selected;
      AppCompatImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // ClassCastException results if the root is not an AutoFrameLayout.
      return new ColorItemDressUpMallAvatarBinding((AutoFrameLayout) rootView, ivHeader,
          ivSelected);
    }
    // The exception text carries the resource name rather than the raw integer id, so a missing
    // child can be identified from the log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

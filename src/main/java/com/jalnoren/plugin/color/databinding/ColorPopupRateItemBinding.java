/*
 * Binds the color_popup_rate_item layout, whose AutoFrameLayout root holds one required star
 * ImageView. inflate delegates to bind, which either returns the binding or throws a
 * NullPointerException naming item_star_iv.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorPopupRateItemBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final ImageView itemStarIv;

  private ColorPopupRateItemBinding(@NonNull AutoFrameLayout rootView,
      @NonNull ImageView itemStarIv) {
    this.rootView = rootView;
    this.itemStarIv = itemStarIv;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPopupRateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPopupRateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_popup_rate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPopupRateItemBinding bind(@NonNull View rootView) {
    // id is assigned before the lookup so that the error path after the block can name the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.item_star_iv;
      ImageView itemStarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemStarIv == null) {
        break missingId;
      }

      // This succeeds only when item_star_iv exists and the root is an AutoFrameLayout; any other
      // root type throws ClassCastException.
      return new ColorPopupRateItemBinding((AutoFrameLayout) rootView, itemStarIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the color item layout: an AutoLinearLayout root with colorLayout, the two
 * AutoRoundImageView views ivColor and ivDec, and the plain selectView. inflate hands the new tree
 * to bind, which finds the four children in a fixed order, stops at the first absent one and
 * throws naming it; otherwise it wraps them all. Holders keep the binding to reach these views
 * without repeated searches.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundImageView;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

/**
 * @des 颜色
 */
@SuppressWarnings("all")
public final class ColorItemPaletteColorBinding implements ViewBinding {
  @NonNull
  private final AutoLinearLayout rootView;

  @NonNull
  public final AutoRelativeLayout colorLayout;

  @NonNull
  public final AutoRoundImageView ivColor;

  @NonNull
  public final AutoRoundImageView ivDec;

  /**
   * Typed only as View, so nothing beyond View methods can be assumed for it.
   */
  @NonNull
  public final View selectView;

  /**
   * Private; bind is the only way to get an instance, so all fields have been checked non-null.
   */
  private ColorItemPaletteColorBinding(@NonNull AutoLinearLayout rootView,
      @NonNull AutoRelativeLayout colorLayout, @NonNull AutoRoundImageView ivColor,
      @NonNull AutoRoundImageView ivDec, @NonNull View selectView) {
    this.rootView = rootView;
    this.colorLayout = colorLayout;
    this.ivColor = ivColor;
    this.ivDec = ivDec;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public AutoLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPaletteColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPaletteColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_item_palette_color, parent, false);
    // Throws NullPointerException if attachToParent is true and parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPaletteColorBinding bind(@NonNull View rootView) {
    int id;
    // Checks run color_layout, iv_color, iv_dec, select_view; if both iv_dec and select_view are
    // missing, only iv_dec is reported since its break comes first.
    missingId: {
      id = R.id.color_layout;
      AutoRelativeLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.iv_color;
      AutoRoundImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.iv_dec;
      AutoRoundImageView ivDec = ViewBindings.findChildViewById(rootView, id);
      if (ivDec == null) {
        break missingId;
      }

      id = R.id.select_view;
      View selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      // Casting rootView here means a root that is not an AutoLinearLayout throws
      // ClassCastException even though all four children were found.
      return new ColorItemPaletteColorBinding((AutoLinearLayout) rootView, colorLayout, ivColor,
          ivDec, selectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

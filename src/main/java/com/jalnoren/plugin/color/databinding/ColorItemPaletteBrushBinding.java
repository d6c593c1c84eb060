/*
 * Binds the brush item layout, an AutoFrameLayout root holding the ivImage image view and a
 * PagView. inflate builds the layout and passes it to bind, which looks up both children once and
 * fails fast if either is absent, so holders can use the fields without null checks.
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
import com.jalnoren.widgets.pag.PagView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

/**
 * @des 画笔
 */
@SuppressWarnings("all")
public final class ColorItemPaletteBrushBinding implements ViewBinding {
  @NonNull
  private final AutoFrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final PagView pagView;

  private ColorItemPaletteBrushBinding(@NonNull AutoFrameLayout rootView,
      @NonNull AppCompatImageView ivImage, @NonNull PagView pagView) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.pagView = pagView;
  }

  @Override
  @NonNull
  public AutoFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemPaletteBrushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemPaletteBrushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attach is false and addView below does the
    // attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.color_item_palette_brush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemPaletteBrushBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id set to that view, so checks run in
    // order and only the first missing one is reported.
    missingId: {
      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.pagView;
      PagView pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      // The cast assumes the layout root is an AutoFrameLayout; any other root type throws
      // ClassCastException.
      return new ColorItemPaletteBrushBinding((AutoFrameLayout) rootView, ivImage, pagView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

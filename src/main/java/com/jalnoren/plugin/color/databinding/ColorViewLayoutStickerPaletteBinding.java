/*
 * Binds the four child views of the color_view_layout_sticker_palette layout to final fields.
 * inflate adds the layout's views into the given parent and then binds against that same parent,
 * which getRoot later returns. bind looks the views up in a fixed order and throws a
 * NullPointerException naming the first id it cannot find, so a built binding never holds a null
 * view.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jalnoren.plugin.color.R;

public final class ColorViewLayoutStickerPaletteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final RecyclerView paletteClassifyRv;

  @NonNull
  public final ViewPager2 paletteVp;

  @NonNull
  public final Space spContent;

  private ColorViewLayoutStickerPaletteBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivBg, @NonNull RecyclerView paletteClassifyRv,
      @NonNull ViewPager2 paletteVp, @NonNull Space spContent) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.paletteClassifyRv = paletteClassifyRv;
    this.paletteVp = paletteVp;
    this.spContent = spContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent must be non-null because the layout is attached to it and searched beneath it; null
   * is rejected with the message "parent".
   */
  @NonNull
  public static ColorViewLayoutStickerPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.color_view_layout_sticker_palette, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewLayoutStickerPaletteBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // For example, if palette_vp is missing, ivBg and paletteClassifyRv are found, id is left as
    // R.id.palette_vp, and sp_content is never searched.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.palette_classify_rv;
      RecyclerView paletteClassifyRv = ViewBindings.findChildViewById(rootView, id);
      if (paletteClassifyRv == null) {
        break missingId;
      }

      id = R.id.palette_vp;
      // The assignment relies on the generic lookup, so a view of another class under this id
      // fails with a ClassCastException rather than the missing-view error.
      ViewPager2 paletteVp = ViewBindings.findChildViewById(rootView, id);
      if (paletteVp == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      return new ColorViewLayoutStickerPaletteBinding(rootView, ivBg, paletteClassifyRv, paletteVp,
          spContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to five views of color_view_layout_dress_up_palette: two AppCompatImageViews,
 * a RecyclerView, a ViewPager2 and a Space. inflate attaches the layout's content to the caller's
 * parent and then binds that parent, so all five are searched for beneath it. bind checks them in
 * a fixed order and throws naming the first one absent; otherwise every field is non-null.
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

public final class ColorViewLayoutDressUpPaletteBinding implements ViewBinding {
  /**
   * The view passed to bind; when made through inflate it is the caller's parent rather than a
   * view from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivBgTop;

  @NonNull
  public final RecyclerView paletteClassifyRv;

  @NonNull
  public final ViewPager2 paletteVp;

  /**
   * A Space draws nothing; it is still required, so its absence makes bind fail.
   */
  @NonNull
  public final Space spContent;

  private ColorViewLayoutDressUpPaletteBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivBg, @NonNull AppCompatImageView ivBgTop,
      @NonNull RecyclerView paletteClassifyRv, @NonNull ViewPager2 paletteVp,
      @NonNull Space spContent) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivBgTop = ivBgTop;
    this.paletteClassifyRv = paletteClassifyRv;
    this.paletteVp = paletteVp;
    this.spContent = spContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewLayoutDressUpPaletteBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is assigned before every lookup so that after a break it names the missing view; with
      // iv_bg_top and palette_vp both missing, iv_bg_top is reported.
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_bg_top;
      AppCompatImageView ivBgTop = ViewBindings.findChildViewById(rootView, id);
      if (ivBgTop == null) {
        break missingId;
      }

      id = R.id.palette_classify_rv;
      RecyclerView paletteClassifyRv = ViewBindings.findChildViewById(rootView, id);
      if (paletteClassifyRv == null) {
        break missingId;
      }

      id = R.id.palette_vp;
      ViewPager2 paletteVp = ViewBindings.findChildViewById(rootView, id);
      if (paletteVp == null) {
        break missingId;
      }

      // sp_content is checked last, so a missing Space is reported only when the other four are
      // all present.
      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      return new ColorViewLayoutDressUpPaletteBinding(rootView, ivBg, ivBgTop, paletteClassifyRv,
          paletteVp, spContent);
    }
    // getResourceName converts the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorViewLayoutDressUpPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there is nothing to inflate into or bind, so null is refused before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is unused because parent is
    // what bind searches.
    inflater.inflate(R.layout.color_view_layout_dress_up_palette, parent);
    return bind(parent);
  }
}

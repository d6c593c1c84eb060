/*
 * Holds typed references to the nine child views of the color_view_layout_palette layout, so
 * callers can reach them without repeated lookups. inflate adds the layout's views straight into a
 * caller-supplied parent. It then passes that parent to bind, so the parent becomes the binding's
 * root. bind searches for every required id in a fixed order and builds an instance only when all
 * nine are found. Every reference is a final field set once by the private constructor.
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

import com.jalnoren.plugin.color.R;
import com.jalnoren.widgets.CatchViewPager;
import com.ralbetec.jalnoren.color.ui.view.palette.BrushRecyclerView;
import com.ralbetec.jalnoren.color.ui.view.palette.MaterialIndicatorView;
import com.ralbetec.jalnoren.color.ui.view.palette.PaletteIndicatorView;
import com.superdo.magina.autolayout.widget.AutoFrameLayout;

public final class ColorViewLayoutPaletteBinding implements ViewBinding {
  /**
   * When the binding comes from inflate, this is the parent the layout was added to, not a view
   * the layout created.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialIndicatorView indicatorView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final RecyclerView paletteClassifyRv;

  @NonNull
  public final AutoFrameLayout paletteLayout;

  @NonNull
  public final CatchViewPager paletteVp;

  @NonNull
  public final BrushRecyclerView rvBrush;

  @NonNull
  public final PaletteIndicatorView rvEffect;

  @NonNull
  public final Space spContent;

  @NonNull
  public final Space spIndicatorPos;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; no checks are repeated here.
   */
  private ColorViewLayoutPaletteBinding(@NonNull View rootView,
      @NonNull MaterialIndicatorView indicatorView, @NonNull AppCompatImageView ivBg,
      @NonNull RecyclerView paletteClassifyRv, @NonNull AutoFrameLayout paletteLayout,
      @NonNull CatchViewPager paletteVp, @NonNull BrushRecyclerView rvBrush,
      @NonNull PaletteIndicatorView rvEffect, @NonNull Space spContent,
      @NonNull Space spIndicatorPos) {
    this.rootView = rootView;
    this.indicatorView = indicatorView;
    this.ivBg = ivBg;
    this.paletteClassifyRv = paletteClassifyRv;
    this.paletteLayout = paletteLayout;
    this.paletteVp = paletteVp;
    this.rvBrush = rvBrush;
    this.rvEffect = rvEffect;
    this.spContent = spContent;
    this.spIndicatorPos = spIndicatorPos;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the views are attached to it and then looked up beneath it. A
   * null parent fails at once with a NullPointerException whose message is just "parent".
   */
  @NonNull
  public static ColorViewLayoutPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the new views to parent and
    // returns parent, so the return value is not needed.
    inflater.inflate(R.layout.color_view_layout_palette, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewLayoutPaletteBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found.
    // For example, if rv_brush is absent, the first five lookups succeed, id equals R.id.rv_brush,
    // and rv_effect and the two spaces are never searched.
    missingId: {
      id = R.id.indicator_view;
      MaterialIndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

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

      id = R.id.palette_layout;
      AutoFrameLayout paletteLayout = ViewBindings.findChildViewById(rootView, id);
      if (paletteLayout == null) {
        break missingId;
      }

      id = R.id.palette_vp;
      CatchViewPager paletteVp = ViewBindings.findChildViewById(rootView, id);
      if (paletteVp == null) {
        break missingId;
      }

      id = R.id.rv_brush;
      BrushRecyclerView rvBrush = ViewBindings.findChildViewById(rootView, id);
      if (rvBrush == null) {
        break missingId;
      }

      id = R.id.rv_effect;
      PaletteIndicatorView rvEffect = ViewBindings.findChildViewById(rootView, id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      id = R.id.sp_indicator_pos;
      Space spIndicatorPos = ViewBindings.findChildViewById(rootView, id);
      if (spIndicatorPos == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new ColorViewLayoutPaletteBinding(rootView, indicatorView, ivBg, paletteClassifyRv,
          paletteLayout, paletteVp, rvBrush, rvEffect, spContent, spIndicatorPos);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

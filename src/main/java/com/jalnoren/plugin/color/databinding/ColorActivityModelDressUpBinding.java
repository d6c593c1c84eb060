/*
 * Wraps the inflated color_activity_model_dress_up layout in an object whose final fields hold its
 * root CoordinatorLayout and nine child views, each found by id. Both inflate overloads build the
 * view tree from the layout resource and pass its root to bind. bind looks up each child in a
 * fixed order and builds the binding only when every lookup succeeds. If any view is absent, it
 * throws and names the first missing id, so callers only ever get a fully populated instance.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.core.dress.DressGLSurfaceView;
import com.ralbetec.jalnoren.color.ui.view.BgmPlayerView;
import com.ralbetec.jalnoren.color.ui.view.dress.DressUpCompLayout;

public final class ColorActivityModelDressUpBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower CoordinatorLayout type
   * rather than a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final DressGLSurfaceView glSurfaceView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final BgmPlayerView ivBgmPlayer;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivSave;

  @NonNull
  public final DressUpCompLayout layoutPalette;

  @NonNull
  public final Space spBottomLayout;

  @NonNull
  public final Space spTop;

  private ColorActivityModelDressUpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AutoConstraintLayout contentLayout, @NonNull DressGLSurfaceView glSurfaceView,
      @NonNull AppCompatImageView ivBack, @NonNull BgmPlayerView ivBgmPlayer,
      @NonNull AppCompatImageView ivClear, @NonNull AppCompatImageView ivSave,
      @NonNull DressUpCompLayout layoutPalette, @NonNull Space spBottomLayout,
      @NonNull Space spTop) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.glSurfaceView = glSurfaceView;
    this.ivBack = ivBack;
    this.ivBgmPlayer = ivBgmPlayer;
    this.ivClear = ivClear;
    this.ivSave = ivSave;
    this.layoutPalette = layoutPalette;
    this.spBottomLayout = spBottomLayout;
    this.spTop = spTop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivityModelDressUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params from a container and
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityModelDressUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params for the root;
    // attachment is done separately below, and bind then reads the same root either way.
    View root = inflater.inflate(R.layout.color_activity_model_dress_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityModelDressUpBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Labeled block: a failed lookup breaks to the code after the block with id still holding the
    // id that failed, while getting through every check returns from inside the block.
    missingId: {
      id = R.id.content_layout;
      // Lookups run in id-name order, and the first miss stops the search; if iv_back and iv_save
      // were both absent, id would hold R.id.iv_back at the break, so only that view is reported.
      AutoConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.gl_surface_view;
      DressGLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bgm_player;
      BgmPlayerView ivBgmPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivBgmPlayer == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_save;
      AppCompatImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.layout_palette;
      DressUpCompLayout layoutPalette = ViewBindings.findChildViewById(rootView, id);
      if (layoutPalette == null) {
        break missingId;
      }

      id = R.id.sp_bottom_layout;
      Space spBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (spBottomLayout == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a CoordinatorLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ColorActivityModelDressUpBinding((CoordinatorLayout) rootView, contentLayout,
          glSurfaceView, ivBack, ivBgmPlayer, ivClear, ivSave, layoutPalette, spBottomLayout,
          spTop);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable name such as one ending in id/gl_surface_view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a binding with a null field is never returned; the error surfaces at bind
    // time, not later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

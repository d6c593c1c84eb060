/*
 * Gives typed access to the views of the color_activity_sticker_edit layout, whose root is a
 * CoordinatorLayout. The inflate overloads build the tree and call bind, which looks up all eleven
 * public views by id in declaration order. bind throws naming the first view that is absent, and
 * only after every lookup succeeds does it cast the root and build the binding. No public field
 * refers to the root, so getRoot is the only way to reach it.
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
import com.ralbetec.jalnoren.color.ui.view.BgmPlayerView;
import com.ralbetec.jalnoren.color.ui.view.GridBackgroundView;
import com.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout;
import com.ralbetec.jalnoren.color.ui.view.diy.DiyThemeLayout;
import com.ralbetec.jalnoren.color.ui.view.sticker.StickerLayout;

public final class ColorActivityStickerEditBinding implements ViewBinding {
  /**
   * Reached only through getRoot; its CoordinatorLayout type is checked by the cast in bind, after
   * every child lookup has succeeded.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final DiyThemeLayout diyThemeLayout;

  @NonNull
  public final GridBackgroundView gridBackgroundView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final BgmPlayerView ivBgmPlayer;

  @NonNull
  public final AppCompatImageView ivSave;

  @NonNull
  public final StickerLayout layoutPalette;

  @NonNull
  public final PhotoFrameLayout photoFrameLayout;

  @NonNull
  public final AppCompatImageView photoFrameView;

  @NonNull
  public final Space spBottom;

  @NonNull
  public final Space spTop;

  private ColorActivityStickerEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AutoConstraintLayout contentLayout, @NonNull DiyThemeLayout diyThemeLayout,
      @NonNull GridBackgroundView gridBackgroundView, @NonNull AppCompatImageView ivBack,
      @NonNull BgmPlayerView ivBgmPlayer, @NonNull AppCompatImageView ivSave,
      @NonNull StickerLayout layoutPalette, @NonNull PhotoFrameLayout photoFrameLayout,
      @NonNull AppCompatImageView photoFrameView, @NonNull Space spBottom, @NonNull Space spTop) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.diyThemeLayout = diyThemeLayout;
    this.gridBackgroundView = gridBackgroundView;
    this.ivBack = ivBack;
    this.ivBgmPlayer = ivBgmPlayer;
    this.ivSave = ivSave;
    this.layoutPalette = layoutPalette;
    this.photoFrameLayout = photoFrameLayout;
    this.photoFrameView = photoFrameView;
    this.spBottom = spBottom;
    this.spTop = spTop;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorActivityStickerEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorActivityStickerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the returned View, which bind
    // must receive; attaching is done by hand below.
    View root = inflater.inflate(R.layout.color_activity_sticker_edit, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorActivityStickerEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a null result that breaks out of this block leaves id
    // holding the missing view's id for the message below; views after it are not checked.
    missingId: {
      id = R.id.content_layout;
      AutoConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.diy_theme_layout;
      DiyThemeLayout diyThemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (diyThemeLayout == null) {
        break missingId;
      }

      // This id is camelCase unlike most here, so the layout must declare exactly
      // gridBackgroundView; any other spelling makes the lookup return null and bind throw.
      id = R.id.gridBackgroundView;
      GridBackgroundView gridBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (gridBackgroundView == null) {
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

      id = R.id.iv_save;
      AppCompatImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.layout_palette;
      StickerLayout layoutPalette = ViewBindings.findChildViewById(rootView, id);
      if (layoutPalette == null) {
        break missingId;
      }

      // photoFrameLayout and photoFrameView are separate ids bound to different classes, a
      // PhotoFrameLayout and an AppCompatImageView; swapping them in the layout throws
      // ClassCastException on assignment.
      id = R.id.photoFrameLayout;
      PhotoFrameLayout photoFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoFrameLayout == null) {
        break missingId;
      }

      id = R.id.photoFrameView;
      AppCompatImageView photoFrameView = ViewBindings.findChildViewById(rootView, id);
      if (photoFrameView == null) {
        break missingId;
      }

      id = R.id.sp_bottom;
      Space spBottom = ViewBindings.findChildViewById(rootView, id);
      if (spBottom == null) {
        break missingId;
      }

      id = R.id.sp_top;
      Space spTop = ViewBindings.findChildViewById(rootView, id);
      if (spTop == null) {
        break missingId;
      }

      // The root cast sits after every lookup, so a missing child is reported before a root of the
      // wrong class would throw ClassCastException here.
      return new ColorActivityStickerEditBinding((CoordinatorLayout) rootView, contentLayout,
          diyThemeLayout, gridBackgroundView, ivBack, ivBgmPlayer, ivSave, layoutPalette,
          photoFrameLayout, photoFrameView, spBottom, spTop);
    }
    // Example: if sp_bottom is absent, id equals R.id.sp_bottom here and the message ends with its
    // resource name in package:id/sp_bottom form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

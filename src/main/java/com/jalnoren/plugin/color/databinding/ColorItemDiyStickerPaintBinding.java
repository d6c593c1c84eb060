/*
 * Gives typed access to the color_item_diy_sticker_paint layout: an AutoConstraintLayout root with
 * a DiyDownloadStateView, an AppCompatImageView, a ThemeLastTimeView and a ThemeImageView. bind
 * finds each of the four children, then builds the object; if one is absent it throws with that
 * child's resource name. Both inflate overloads create the tree and hand it to bind, and the
 * fields never change afterwards.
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
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;
import com.ralbetec.jalnoren.color.ui.view.DiyDownloadStateView;
import com.ralbetec.jalnoren.color.ui.view.ThemeImageView;
import com.ralbetec.jalnoren.color.ui.view.ThemeLastTimeView;

public final class ColorItemDiyStickerPaintBinding implements ViewBinding {
  @NonNull
  private final AutoConstraintLayout rootView;

  @NonNull
  public final DiyDownloadStateView downState;

  @NonNull
  public final AppCompatImageView ivNewTag;

  @NonNull
  public final ThemeLastTimeView lastTime;

  @NonNull
  public final ThemeImageView themeImg;

  private ColorItemDiyStickerPaintBinding(@NonNull AutoConstraintLayout rootView,
      @NonNull DiyDownloadStateView downState, @NonNull AppCompatImageView ivNewTag,
      @NonNull ThemeLastTimeView lastTime, @NonNull ThemeImageView themeImg) {
    this.rootView = rootView;
    this.downState = downState;
    this.ivNewTag = ivNewTag;
    this.lastTime = lastTime;
    this.themeImg = themeImg;
  }

  @Override
  @NonNull
  public AutoConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemDiyStickerPaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemDiyStickerPaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent for its layout params but never attached by the
    // inflater; attachment, when requested, is the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.color_item_diy_sticker_paint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemDiyStickerPaintBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Checks run downState, iv_new_tag, last_time, theme_img; with only last_time and theme_img
    // absent, the message names last_time.
    missingId: {
      id = R.id.downState;
      DiyDownloadStateView downState = ViewBindings.findChildViewById(rootView, id);
      if (downState == null) {
        break missingId;
      }

      id = R.id.iv_new_tag;
      AppCompatImageView ivNewTag = ViewBindings.findChildViewById(rootView, id);
      if (ivNewTag == null) {
        break missingId;
      }

      id = R.id.last_time;
      ThemeLastTimeView lastTime = ViewBindings.findChildViewById(rootView, id);
      if (lastTime == null) {
        break missingId;
      }

      id = R.id.theme_img;
      ThemeImageView themeImg = ViewBindings.findChildViewById(rootView, id);
      if (themeImg == null) {
        break missingId;
      }

      // All four children are non-null at this point, matching the constructor's NonNull
      // parameters; the root cast is the last step that can fail.
      return new ColorItemDiyStickerPaintBinding((AutoConstraintLayout) rootView, downState,
          ivNewTag, lastTime, themeImg);
    }
    // id still holds the ID whose lookup returned null, since a break is the only way to reach
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

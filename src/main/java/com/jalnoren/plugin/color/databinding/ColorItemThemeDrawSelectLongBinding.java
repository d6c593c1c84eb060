/*
 * Maps the color_item_theme_draw_select_long layout onto the same seven typed children as
 * ColorItemThemeDrawSelectBinding: an AutoRelativeLayout root with image views plus one
 * AutoFrameLayout. Code that uses both bindings can read the fields the same way, since both
 * classes declare identically named and typed fields. inflate builds the tree, bind checks every
 * child, and the private constructor only receives views that were all found.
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
import com.superdo.magina.autolayout.widget.AutoFrameLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;

public final class ColorItemThemeDrawSelectLongBinding implements ViewBinding {
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final AutoRoundImageView deleteImg;

  @NonNull
  public final AutoRoundImageView frameImg;

  @NonNull
  public final AutoRoundImageView themeAddImg;

  @NonNull
  public final AutoRoundImageView themeImg;

  @NonNull
  public final AutoRoundImageView themeImgBg;

  @NonNull
  public final AutoFrameLayout themeImgFf;

  @NonNull
  public final AutoRoundImageView themeShadowIv;

  private ColorItemThemeDrawSelectLongBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull AutoRoundImageView deleteImg, @NonNull AutoRoundImageView frameImg,
      @NonNull AutoRoundImageView themeAddImg, @NonNull AutoRoundImageView themeImg,
      @NonNull AutoRoundImageView themeImgBg, @NonNull AutoFrameLayout themeImgFf,
      @NonNull AutoRoundImageView themeShadowIv) {
    this.rootView = rootView;
    this.deleteImg = deleteImg;
    this.frameImg = frameImg;
    this.themeAddImg = themeAddImg;
    this.themeImg = themeImg;
    this.themeImgBg = themeImgBg;
    this.themeImgFf = themeImgFf;
    this.themeShadowIv = themeShadowIv;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorItemThemeDrawSelectLongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemThemeDrawSelectLongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root is returned, not parent. parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.color_item_theme_draw_select_long, parent, false);
    // Adding the view here requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemThemeDrawSelectLongBinding bind(@NonNull View rootView) {
    int id;
    // Because id is written before each lookup, a break leaves the first missing view's id behind.
    // For example, a layout lacking delete_img fails at the first step with id equal to
    // R.id.delete_img, and no other lookups run.
    missingId: {
      id = R.id.delete_img;
      AutoRoundImageView deleteImg = ViewBindings.findChildViewById(rootView, id);
      if (deleteImg == null) {
        break missingId;
      }

      id = R.id.frame_img;
      AutoRoundImageView frameImg = ViewBindings.findChildViewById(rootView, id);
      if (frameImg == null) {
        break missingId;
      }

      id = R.id.theme_add_img;
      AutoRoundImageView themeAddImg = ViewBindings.findChildViewById(rootView, id);
      if (themeAddImg == null) {
        break missingId;
      }

      id = R.id.theme_img;
      AutoRoundImageView themeImg = ViewBindings.findChildViewById(rootView, id);
      if (themeImg == null) {
        break missingId;
      }

      id = R.id.theme_img_bg;
      AutoRoundImageView themeImgBg = ViewBindings.findChildViewById(rootView, id);
      if (themeImgBg == null) {
        break missingId;
      }

      id = R.id.theme_img_ff;
      AutoFrameLayout themeImgFf = ViewBindings.findChildViewById(rootView, id);
      if (themeImgFf == null) {
        break missingId;
      }

      id = R.id.theme_shadow_iv;
      AutoRoundImageView themeShadowIv = ViewBindings.findChildViewById(rootView, id);
      if (themeShadowIv == null) {
        break missingId;
      }

      // Built only after every lookup returns non-null. A root that is not an AutoRelativeLayout
      // throws ClassCastException here.
      return new ColorItemThemeDrawSelectLongBinding((AutoRelativeLayout) rootView, deleteImg,
          frameImg, themeAddImg, themeImg, themeImgBg, themeImgFf, themeShadowIv);
    }
    // Converts the failing id to its resource name so the thrown message says which child is
    // missing from the long layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

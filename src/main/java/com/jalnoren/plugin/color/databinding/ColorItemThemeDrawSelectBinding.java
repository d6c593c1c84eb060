/*
 * Maps the color_item_theme_draw_select layout onto typed fields: an AutoRelativeLayout root, six
 * AutoRoundImageView children and one AutoFrameLayout child. inflate builds the tree and bind
 * resolves all seven ids before the private constructor stores them.
 * ColorItemThemeDrawSelectLongBinding checks the same seven ids, in the same order and with the
 * same types, but against a different layout resource.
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

public final class ColorItemThemeDrawSelectBinding implements ViewBinding {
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

  private ColorItemThemeDrawSelectBinding(@NonNull AutoRelativeLayout rootView,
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
  public static ColorItemThemeDrawSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorItemThemeDrawSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind casts to
    // AutoRelativeLayout. parent is used only to build its layout params.
    View root = inflater.inflate(R.layout.color_item_theme_draw_select, parent, false);
    // Attaching happens after inflation. This needs a non-null parent; the one-argument inflate
    // never reaches this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorItemThemeDrawSelectBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order listed and stop at the first failure, leaving its id in id. For
    // example, if theme_img_ff is missing, the first five views resolve, id is R.id.theme_img_ff,
    // and theme_shadow_iv is never looked up.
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

      // Reached only when all seven children were found. The root must be an AutoRelativeLayout
      // for the cast to succeed.
      return new ColorItemThemeDrawSelectBinding((AutoRelativeLayout) rootView, deleteImg, frameImg,
          themeAddImg, themeImg, themeImgBg, themeImgFf, themeShadowIv);
    }
    // The resource name in the message is derived from whichever id was current at the break,
    // which is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

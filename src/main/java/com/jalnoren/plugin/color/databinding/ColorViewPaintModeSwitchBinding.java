/*
 * Binds the background image, switch button image and Space of color_view_paint_mode_switch. Its
 * inflate puts those children directly into a caller-supplied parent rather than under a root of
 * their own, then binds against that parent. As a result, getRoot returns the parent that was
 * passed in. bind throws as soon as one of the three ids cannot be found below the root.
 */
package com.jalnoren.plugin.color.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.color.R;

public final class ColorViewPaintModeSwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivBg;

  @NonNull
  public final AppCompatImageView ivBtnSwitch;

  @NonNull
  public final Space spContent;

  private ColorViewPaintModeSwitchBinding(@NonNull View rootView, @NonNull AppCompatImageView ivBg,
      @NonNull AppCompatImageView ivBtnSwitch, @NonNull Space spContent) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivBtnSwitch = ivBtnSwitch;
    this.spContent = spContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewPaintModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check backs the NonNull annotation, since parent both receives the inflated
    // children and becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the content to parent itself, so no
    // addView follows.
    inflater.inflate(R.layout.color_view_paint_mode_switch, parent);
    return bind(parent);
  }

  @NonNull
  public static ColorViewPaintModeSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id of the lookup in progress, so a break reports exactly which of iv_bg,
    // iv_btn_switch or sp_content is missing.
    missingId: {
      id = R.id.iv_bg;
      AppCompatImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_btn_switch;
      AppCompatImageView ivBtnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSwitch == null) {
        break missingId;
      }

      id = R.id.sp_content;
      Space spContent = ViewBindings.findChildViewById(rootView, id);
      if (spContent == null) {
        break missingId;
      }

      return new ColorViewPaintModeSwitchBinding(rootView, ivBg, ivBtnSwitch, spContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
